/*
 * Thread body started by updateInBackground; updateAsync posts the success or failure callback
 * itself.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache.ImageLoadListener;

final class UpdateRunnable implements Runnable {

	final String url;
	final ImageLoadListener listener;

	UpdateRunnable(String url, ImageLoadListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void run() {
		HtmlCache.updateAsync(url, listener);
	}
}
