package com.ralsavia.reader.view.folio.overlay;

/**
 * Deferred load posted by OverlayWebView.onShown; a null webView means the overlay was detached
 * first.
 */
class LoadHtmlTask implements Runnable {
	final OverlayWebView owner;
	final String html;

	LoadHtmlTask(OverlayWebView owner, String html) {
		this.owner = owner;
		this.html = html;
	}

	@Override
	public void run() {
		if(owner.webView != null) {
			// The file path as base URL lets relative resources in the HTML resolve against the
			// content folder.
			owner.webView.loadDataWithBaseURL(String.format("file://%s", owner.contentPath),  html, "text/html", "UTF-8", "");
		}
	}
}
