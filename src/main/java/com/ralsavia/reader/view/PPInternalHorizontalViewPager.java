package com.ralsavia.reader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;

import com.ralsavia.reader.fragment.panel.gallery.PagerView;

/**
 * A custom horizontal Viewpager to respond to the call to setOnChangePageListener()
 */
public class PPInternalHorizontalViewPager extends ViewPager implements PagerView {

	/**
	 * This flag is never read. Swiping is governed by ViewPager's default behavior.
	 */
	@SuppressWarnings("unused")
	private boolean swipeEnabled = true;

	public PPInternalHorizontalViewPager(Context context) {
		super(context);
	}

	public PPInternalHorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnChangePageListener(OnPageChangeListener listener) {
		// This forwards to ViewPager's listener setter, so the call works through the
		// PagerView interface.
		super.setOnPageChangeListener(listener);
	}
}
