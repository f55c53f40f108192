/*
 * Reload button handler: it registers a ModelReloadListener, asks HtmlCache to update the current
 * content, and hides the given view while keeping the space it takes up.
 */
package com.ralsavia.reader.util.sidebar;

import android.view.View;

import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.SimpleCallback;

class ReloadClickListener implements View.OnClickListener {
	final View view;
	final SidebarNavigationHelper This;

	ReloadClickListener(SidebarNavigationHelper host, View view) {
		This = host;
		this.view = view;
	}

	@Override
	public void onClick(View arg0) {
		// The listener is registered before the update starts, so it is already listening when the
		// configuration changes.
		This.appConfig.addListener(new ModelReloadListener(this));
		HtmlCache.updateCurrent(new SimpleCallback());
		view.setVisibility(View.INVISIBLE);
	}
}
