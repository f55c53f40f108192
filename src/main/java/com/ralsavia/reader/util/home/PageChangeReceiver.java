/*
 * Relays the navigator's internal page-change broadcast. On each receipt it walks every fragment
 * of the navigator's activity and hands each PanelFragment to NewsstandNavigator.onPageLoaded,
 * which acts only on the current page. It reads navigator.activity, which is assigned in setup.
 */
package com.ralsavia.reader.util.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralsavia.reader.fragment.panel.PanelFragment;

import java.util.List;

class PageChangeReceiver extends BroadcastReceiver {

	final NewsstandNavigator navigator;
	
	PageChangeReceiver(NewsstandNavigator navigator) {
		super();
		this.navigator = navigator;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		List<Fragment> fragments = navigator.activity.getSupportFragmentManager().getFragments();
		// the support library answers null, not an empty list, before the first fragment is added
		if (fragments == null) {
			return;
		}

		for (Fragment fragment : fragments) {
			if (fragment instanceof PanelFragment) {
				navigator.onPageLoaded((PanelFragment) fragment);
			}
		}
	}
}
