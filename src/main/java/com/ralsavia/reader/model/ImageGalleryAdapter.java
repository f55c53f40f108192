/*
 * Feeds a gallery with full-window images from a list of URLs, taken from the shared resource
 * cache. Missing images are fetched, and the adapter refreshes itself through
 * GalleryRefreshCallback when they arrive.
 */
package com.ralsavia.reader.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.util.ArrayList;

import junit.framework.Assert;

public class ImageGalleryAdapter extends BaseAdapter {

	private final PPImageGalleryActivity activity;
	private final ArrayList<String> images;

	public ImageGalleryAdapter(PPImageGalleryActivity activity,
			ArrayList<String> images) {
		this.activity = activity;

		// A null list fails here at once instead of later in getCount.
		Assert.assertNotNull(images);
		this.images = images;
		// Starts caching every image up front with no callback, so later getView calls are more
		// likely to find a bitmap ready.
		for (String image : images) {
			ResourceCache.getInstance().getCachedUrlWithDefaultAge(image, null);
		}
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int index) {
		return images.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View vew, ViewGroup parent) {
		// A new view is made on every call; each image is sized to the visible window frame and
		// scaled to fit inside it.
		ImageView imageView = new ImageView(activity); // the view that will be
														// returned
		Rect r = new Rect();
		imageView.getWindowVisibleDisplayFrame(r);
		Log.v("ReaderApp", "PPImageGalleryAdapter.getView - position: " + index
				+ ", window is " + r.width() + "x" + r.height());

		// layout params
		int width = r.width();
		int height = r.height();
		imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		String u = images.get(index);
		try {
			Bitmap bitmap = ResourceCache.getInstance().getBitmap(u, false, false);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return imageView;
			}
		} catch (Exception e) {
			Log.e("ReaderApp", "PPImageGalleryAdapter.getView - " + u
					+ ", error: " + e, e);
		}
		// Reached when the bitmap is absent or loading threw: an empty view is returned and the
		// URL is requested, and its callback makes getView run again once the bitmap is cached.
		ResourceCache.getInstance().getCachedUrlWithDefaultAge(u, new GalleryRefreshCallback(
				this, this));
		
		return imageView;
	}
}
