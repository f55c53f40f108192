/*
 * Waits for the first global layout pass of a view, then removes itself and has the host update
 * its indicator, so the update runs only once and only after the view has been laid out.
 */
package com.ralsavia.reader.util.sidebar;

import android.view.View;
import android.view.ViewTreeObserver;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final View view;
	final SidebarNavigationHelper This;
	
	OneShotLayoutListener(SidebarNavigationHelper host, View view) {
		This = host;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
	    ViewTreeObserver obs = view.getViewTreeObserver();

		obs.removeGlobalOnLayoutListener(this);
		This.updateIndicator(false);
	}
}
