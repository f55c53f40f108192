/*
 * Receives the web view and event bridge a requested banner is loaded into, and releases them.
 */
package com.ralsavia.reader.ads.caching;

import android.webkit.WebView;

public interface BannerTarget {
	
	public void setWebView(WebView webview);
	public void setBridge(WebViewEventBridge bridge);
	public WebViewEventBridge getBridge();
	public WebView getWebView();
	public void release();

}
