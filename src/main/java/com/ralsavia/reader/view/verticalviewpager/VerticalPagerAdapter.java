/*
 * Adapter whose behaviour depends on whether a delegate was given. With one, getItem, getCount,
 * indexOf, getItemPosition and the other HomePagerAdapter calls go to it, and destroyItem and
 * setPrimaryItem run on both the delegate and the base. Without one, getItem falls to getPage,
 * getCount is 0, indexOf is -1 and the other HomePagerAdapter calls do nothing.
 * notifyDataSetChanged wraps the base refresh in two indicator updates.
 */
package com.ralsavia.reader.view.verticalviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.util.home.HomePagerAdapter;
import com.ralsavia.reader.view.FragmentPagerAdapterBase;

/**
 * Adapter of a vertical pager. Built with a HomePagerAdapter it forwards to it, like
 * DelegatingPagerAdapter; subclasses built without one supply getItem and getCount themselves.
 */
public class VerticalPagerAdapter extends FragmentPagerAdapterBase implements HomePagerAdapter {

	/**
	 * May be null, and every method checks for that before using it.
	 */
	private final HomePagerAdapter delegate;

	public VerticalPagerAdapter(FragmentManager fm) {
		this(fm, null);
	}

	public VerticalPagerAdapter(FragmentManager fm, HomePagerAdapter delegate) {
		super(fm);
		this.delegate = delegate;
	}

	@Override
	public int indexOf(PanelFragment fragment) {
		return delegate != null ? delegate.indexOf(fragment) : -1;
	}

	@Override
	public Fragment getItem(int position) {
		// Without a delegate the fragment for the position comes from getPage.
		return delegate != null ? delegate.getItem(position) : getPage(position);
	}

	@Override
	public void clear() {
		if (delegate != null) {
			delegate.clear();
		}
	}

	@Override
	public void addItem(WebPanelFragment fragment, int position) {
		if (delegate != null) {
			delegate.addItem(fragment, position);
		}
	}

	@Override
	public void updateIndicator(boolean animate) {
		if (delegate != null) {
			delegate.updateIndicator(animate);
		}
	}

	@Override
	public void removeInterstitial() {
		if (delegate != null) {
			delegate.removeInterstitial();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (delegate != null) {
			delegate.destroyItem(container, position, object);
		}
		// The delegate is told first, then the base removes the item.
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// Zero with no delegate, so such a subclass must give its own count to show any page.
		return delegate != null ? delegate.getCount() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return delegate != null ? delegate.getItemPosition(object) : super.getItemPosition(object);
	}

	@Override
	public void notifyDataSetChanged() {
		// The indicator is updated with animation before the base notifies the pager, and again
		// without animation after, so the second call sees the state after the refresh.
		updateIndicator(true);
		super.notifyDataSetChanged();
		updateIndicator(false);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The base runs first here, the opposite order from destroyItem.
		super.setPrimaryItem(container, position, object);
		if (delegate != null) {
			delegate.setPrimaryItem(container, position, object);
		}
	}
}
