/*
 * Serves the home pager's fragments from the HomePanelFactory and caches each one in a sparse
 * array keyed by page position, so lookups by fragment (indexOf, getItemPosition) return the
 * position the fragment was made for. Any change to the panel list (addItem, removeInterstitial,
 * clear) empties the cache, and destroyItem drops an entry only while it still holds that
 * fragment.
 */
package com.ralsavia.reader.view;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.util.home.HomePagerAdapter;

/**
 * The home pages, made by the HomePanelFactory. Each page's fragment is kept while the pager
 * holds it, so getItem returns the instance the pager shows.
 */
public class PageFragmentAdapter implements HomePagerAdapter {

	private final HomePanelFactory pageSource;
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public PageFragmentAdapter(HomePanelFactory pageSource) {
		this.pageSource = pageSource;
	}

	@Override
	public int indexOf(PanelFragment fragment) {
		int index = fragments.indexOfValue(fragment);
		// Gives -1 for a fragment not in the cache, otherwise its page position, not its slot in
		// the array.
		return index < 0 ? -1 : fragments.keyAt(index);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			// Only a position missing from the cache asks the factory for a fragment; later calls
			// return the stored one until the cache is cleared or the entry destroyed.
			fragment = pageSource.getFragment(position, position, true);
			fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public void clear() {
		fragments.clear();
	}

	@Override
	public void addItem(WebPanelFragment panelFragment, int position) {
		pageSource.addPanel(panelFragment, position);
		fragments.clear();
	}

	@Override
	public void updateIndicator(boolean animate) {
	}

	@Override
	public void removeInterstitial() {
		pageSource.removeAddedPanels();
		fragments.clear();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The identity check keeps a fragment made for this position after a cache clear from
		// being removed when the pager destroys the older one.
		if (fragments.get(position) == object) {
			fragments.remove(position);
		}
	}

	@Override
	public int getCount() {
		return pageSource.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOfValue((Fragment) object);
		// Fragments not in the cache report POSITION_NONE: after addItem clears the cache, every
		// earlier fragment does so.
		return index < 0 ? PagerAdapter.POSITION_NONE : fragments.keyAt(index);
	}

	@Override
	public void notifyDataSetChanged() {
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}
}
