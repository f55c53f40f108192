package com.ralsavia.reader.model;

import android.graphics.Bitmap;

import com.ralsavia.reader.util.cache.ImageLoadListener;

/**
 * Redraws a gallery when an image download finishes: a non-null bitmap triggers
 * notifyDataSetChanged, so getView reads it from the cache again. A null result is ignored.
 */
class GalleryRefreshCallback extends ImageLoadListener {
	final ImageGalleryAdapter adapter;
	final ImageGalleryAdapter outerAdapter;

	GalleryRefreshCallback(ImageGalleryAdapter outer, ImageGalleryAdapter adapter) {
		super();
		outerAdapter = outer;
		this.adapter = adapter;
	}
	
	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		if (bitmap != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
