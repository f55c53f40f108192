/*
 * Runs on the UI thread after a background load and puts the bitmap on the request's view only if
 * that view still wants the item's url. A null bitmap leaves the view as it was and the progress
 * bar visible.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.view.View;

class BitmapDisplayRunnable implements Runnable {

	final ImageLoader loader;
	final Bitmap bitmap;
	final ImageRequest request;

	public BitmapDisplayRunnable(ImageLoader loader, Bitmap bitmap, ImageRequest request) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.request = request;
	}

	public void run() {
		if (loader.isStale(request)) {
			return;
		}

		if (bitmap != null) {
			request.view.setImageBitmap(bitmap);
			loader.progressBar.setVisibility(View.GONE);
		}
	}
}
