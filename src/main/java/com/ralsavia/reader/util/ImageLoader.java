/*
 * Shows item images in ImageViews using five worker threads and a memory cache. display records
 * the url each view wants, and LoadBitmapRunnable loads in the background. BitmapDisplayRunnable
 * then sets the bitmap on the UI thread. isStale is checked at each step, so a result for a view
 * that was since reused for another url is dropped. The progressBar field is shared and always
 * holds the one passed to the latest display call.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.model.Item;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private static final String TAG = "Ralsavia";

	final BitmapCache memoryCache = new BitmapCache();
	/**
	 * Weak keys let views be collected. The map is synchronized because isStale reads it from the
	 * pool threads.
	 */
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	final ExecutorService executor;
	ProgressBar progressBar;

	public ImageLoader(Context ctx) {
		executor = Executors.newFixedThreadPool(5);
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, null);
		} catch (FileNotFoundException ignored) {
		}
		return bitmap;
	}

	/**
	 * Tries the cached file first, then cache.getBitmap. Any Throwable gives null, and an
	 * OutOfMemoryError also empties the memory cache to free space.
	 */
	Bitmap getBitmap(String url) {
		ResourceCache cache = ResourceCache.getInstance();
		Bitmap bitmap = decodeFile(cache.getCachedFile(url));
		if (bitmap == null) {
			try {
				bitmap = cache.getBitmap(url, true, true);
			} catch (Throwable e) {
				Log.e(TAG, "PPImageLoader.getBitmap - Exception", e);
				e.printStackTrace();
				if (e instanceof OutOfMemoryError) {
					memoryCache.clear();
				}
				bitmap = null;
			}
		}
		return bitmap;
	}

	private void loadAsync(Item item, ImageView view) {
		ImageRequest r = new ImageRequest(this, item, view);
		executor.submit(new LoadBitmapRunnable(this, r));
	}

	public void display(Item item, ImageView view, ProgressBar progressBar) {
		this.progressBar = progressBar;
		// Recorded before the cache check, so any earlier pending load for this view becomes
		// stale.
		viewUrls.put(view, item.getUrl());
		Bitmap bitmap = memoryCache.get(item.getUrl());
		// A recycled bitmap counts as a cache miss and is loaded again.
		if (bitmap == null || bitmap.isRecycled()) {
			loadAsync(item, view);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			view.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Stale when the view has no recorded url or its url has changed since the request was made.
	 */
	boolean isStale(ImageRequest request) {
		String oldUrl = viewUrls.get(request.view);
		return oldUrl == null || !oldUrl.equals(request.item.getUrl());
	}

}
