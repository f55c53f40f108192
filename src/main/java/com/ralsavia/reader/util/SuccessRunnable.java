/*
 * Posted by updateAsync on success; passes the index url, or the unchanged homeUrl, to onReady.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache.ImageLoadListener;

final class SuccessRunnable implements Runnable {
	final ImageLoadListener listener;
	final String url;

	SuccessRunnable(ImageLoadListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	public void run() {
		listener.onReady(url);
	}
}
