/*
 * Loads a URL into the manager's overlay banner web view, reading the field when run, so it
 * targets the current web view.
 */
package com.ralsavia.reader.ads.caching;

//--------------class BannerLoadTask start--------------
class BannerLoadTask implements Runnable {
	
	final ADVCacheManager manager;
	final String url;
	
	BannerLoadTask(ADVCacheManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}
	
	@Override
	public void run() {
		manager.bannerWebView.loadUrl(url);
	}
}
//--------------class BannerLoadTask end--------------
