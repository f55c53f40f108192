/*
 * Background step of ImageLoader. It checks staleness, obtains the bitmap, caches it, checks
 * staleness again, and hands the display step to the view's activity UI thread.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

class LoadBitmapRunnable implements Runnable {
	final ImageLoader loader;
	final ImageRequest request;

	LoadBitmapRunnable(ImageLoader loader, ImageRequest request) {
		this.loader = loader;
		this.request = request;
	}

	public void run() {

		if (loader.isStale(request)) {
			return;
		}

		Bitmap bitmap;
		// A url type of "small", in any case, means the url itself holds Base64 image bytes. These
		// are decoded here and never cached.
		if (request.item.getUrlType().compareToIgnoreCase("small") == 0) {
			byte[] decodedString = Base64.decode(request.item.getUrl(), Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		} else {
			bitmap = loader.getBitmap(request.item.getUrl());
			// The bitmap is cached before the second staleness check, so a load that is discarded
			// still fills the cache.
			loader.memoryCache.put(request.item.getUrl(), bitmap);
			if (loader.isStale(request)) {
				return;
			}
		}

		BitmapDisplayRunnable bd = new BitmapDisplayRunnable(loader, bitmap, request);
		// The view's context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		Activity act = (Activity) request.view.getContext(); // WARN: risky
		act.runOnUiThread(bd);
	}
}
