/*
 * Receives the result of the cover image request made in DownloadProgressFragment.setupPanel. On
 * success the bitmap goes into the cover view. On failure a warning is logged and the view is
 * cleared, so no earlier cover stays shown.
 */
package com.ralsavia.reader.fragment;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.ralsavia.reader.util.cache.ImageLoadListener;

class CoverLoadCallback extends ImageLoadListener {
	
	final DownloadProgressFragment fragment;
	final ImageView coverView;
	
	CoverLoadCallback(DownloadProgressFragment parentFragment, ImageView imageView) {
		this.fragment = parentFragment;
		this.coverView = imageView;
	}
	
	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		coverView.setImageBitmap(bitmap);
	}
	
	@Override
	public void onLoadFailure(String url, Exception e) {
		Log.w("ReaderApp", "PPFolioreadeActivity.initDownloadPanel - exception loading cover: ", e);
		coverView.setImageBitmap(null);
	}
}
