package com.ralsavia.reader.activity;

import android.webkit.WebView;

import com.ralsavia.reader.bridge.WebActivityClient;

/**
 * Tells the advert page activity when its page has finished loading.
 */
class IntroWebViewClient extends WebActivityClient {

	final PPIntroWebViewActivity owner;

	IntroWebViewClient(PPIntroWebViewActivity owner, WebView webView) {
		super(owner, webView);
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		owner.onPageLoaded();
	}
}
