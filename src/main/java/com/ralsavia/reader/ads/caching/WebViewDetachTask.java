/*
 * Blanks a web view by loading about:blank and removes it from its parent view group, if any;
 * ADVCacheManager posts it to the UI thread.
 */
package com.ralsavia.reader.ads.caching;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

//--------------class WebViewDetachTask start--------------
class WebViewDetachTask implements Runnable {
	
	final ADVCacheManager manager;
	final WebView view;
	
	WebViewDetachTask(ADVCacheManager manager, WebView view) {
		this.manager = manager;
		this.view = view;
	}
	
	@Override
	public void run() {
		view.loadUrl("about:blank");
		ViewParent viewParent = view.getParent();
		if ((null != viewParent) && (viewParent instanceof ViewGroup)) {
			((ViewGroup)viewParent).removeView(view);
		}
	}
}
//--------------class WebViewDetachTask end--------------
