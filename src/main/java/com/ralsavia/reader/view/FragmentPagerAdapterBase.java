package com.ralsavia.reader.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Fragment pager adapter whose pages come from getPage unless a subclass overrides getItem.
 */
public abstract class FragmentPagerAdapterBase extends FragmentStatePagerAdapter {

	public FragmentPagerAdapterBase(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return getPage(position);
	}

	public Fragment getPage(int position) {
		throw new UnsupportedOperationException("getItem or getPage must be overridden");
	}
}
