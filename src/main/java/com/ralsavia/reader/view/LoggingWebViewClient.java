package com.ralsavia.reader.view;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the layer annotations; it logs the pages they load.
 */
class LoggingWebViewClient extends WebViewClient {

	final PPReaderView reader;

	LoggingWebViewClient(PPReaderView reader) {
		this.reader = reader;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d("Ralsavia", "PPReaderView.onPageFinished - " + url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.w("Ralsavia", "PPReaderView.onReceivedError - " + failingUrl + ": " + description);
	}
}
