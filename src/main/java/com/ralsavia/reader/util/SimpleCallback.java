/*
 * ImageLoadListener whose methods do nothing; subclasses override only the events they need.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache.ImageLoadListener;

public class SimpleCallback extends ImageLoadListener {

	@Override
	public void onProgress(int complete, int total) {
	}

	@Override
	public void onError(Exception ex) {
	}

	@Override
	public void onReady(String url) {
	}
}
