/*
 * Blanks and detaches the manager's loader web view and clears the field, so the next load builds
 * a fresh one.
 */
package com.ralsavia.reader.ads.caching;

//--------------class WebViewResetTask start--------------
class WebViewResetTask implements Runnable {
	
	final ADVCacheManager manager;
	
	WebViewResetTask(ADVCacheManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.clearWebView(manager.interstitialWebView);
		manager.interstitialWebView = null;
	}
}
//--------------class WebViewResetTask end--------------
