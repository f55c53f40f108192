package com.ralsavia.reader.view.folio.overlay;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.util.PPUtilities;

import java.io.File;

class OverlayWebViewClient extends WebViewClient {
	final OverlayWebView owner;

	OverlayWebViewClient(OverlayWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Log.d("Ralsavia", String.format("FolioWebViewClient.onLoadResource - %s", url));
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// read javascript attached to page
		String path = PPUtilities.getHomeFolderPath() + "/webview.js";
		File script = new File(path);
		if(script.exists()) {
			String javascript = PPUtilities.readFileAsString(path, "UTF-8");
			// The file contents are wrapped as (script)() and run as a javascript: URL, so the
			// file must hold a function expression.
			view.loadUrl("javascript:(" + javascript + ")()");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean overriding = false;
		// Bridge URLs are consumed by returning true; every other URL gets the default decision.
		if(url.startsWith("ralsavia://gap/")) {
			overriding = true;
			owner.bridge.openGapUrl(url);
		} else {
			overriding = super.shouldOverrideUrlLoading(view, url);
		}
		return overriding;
	}
}
