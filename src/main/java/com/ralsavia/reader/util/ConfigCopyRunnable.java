/*
 * Thread body that HtmlCache.downloadAsync starts. It runs downloadIfMissing and, if an
 * IOException escapes, reports it to the listener's onError on this background thread.
 */
package com.ralsavia.reader.util;

import java.io.IOException;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.cache.ImageLoadListener;

final class ConfigCopyRunnable implements Runnable {
	final String url;
	final ImageLoadListener listener;
	final Issue issue;

	ConfigCopyRunnable(String url, ImageLoadListener listener, Issue issue) {
		this.url = url;
		this.listener = listener;
		this.issue = issue;
	}

	public void run() {
		try {
			HtmlCache.downloadIfMissing(url, listener, issue);
		} catch (IOException e) {
			listener.onError(e);
			e.printStackTrace();
		}
	}
}
