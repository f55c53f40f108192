/*
 * Pager adapter contract that NewsstandNavigator uses for both pager orientations. It looks panels
 * up by position, clears them, inserts and removes the interstitial web panel, and refreshes the
 * indicator. Its other methods share names with ViewPager adapter methods.
 */
package com.ralsavia.reader.util.home;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;

public interface HomePagerAdapter {

	int indexOf(PanelFragment fragment);

	Fragment getItem(int position);

	void clear();

	void addItem(WebPanelFragment panelFragment, int position);

	void updateIndicator(boolean animate);

	void removeInterstitial();

	void destroyItem(ViewGroup container, int position, Object object);

	int getCount();

	int getItemPosition(Object object);

	void notifyDataSetChanged();

	void setPrimaryItem(ViewGroup container, int position, Object object);

}
