/*
 * Posted by updateAsync when any exception occurs; the listener gets onError(null), never the
 * exception itself.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache.ImageLoadListener;

final class FailureRunnable implements Runnable {
	final ImageLoadListener listener;

	FailureRunnable(ImageLoadListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.onError(null);
	}
}
