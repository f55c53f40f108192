/*
 * Loads a URL into the manager's loader web view, reading the field when run rather than when
 * posted.
 */
package com.ralsavia.reader.ads.caching;

//--------------class WebViewLoadTask start--------------
class WebViewLoadTask implements Runnable {
	
	final ADVCacheManager manager;
	final String url;
	
	WebViewLoadTask(ADVCacheManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}
	
	@Override
	public void run() {
		manager.interstitialWebView.loadUrl(url);
	}
}
//--------------class WebViewLoadTask end--------------
