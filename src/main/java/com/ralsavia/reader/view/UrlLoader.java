/*
 * Runnable that loads its URL into the given PPWebView when run, doing nothing if the view is
 * null.
 */
package com.ralsavia.reader.view;

class UrlLoader implements Runnable {

	private String url;
	private PPWebView webView;

	public UrlLoader(PPWebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void run() {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

}
