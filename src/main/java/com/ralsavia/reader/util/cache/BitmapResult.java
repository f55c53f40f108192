/*
 * Immutable pair of a URL used as key and its loaded Bitmap.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

/**
 * Class for storing callback results.
 */
public class BitmapResult {
	
	public BitmapResult(final String urlAsKey, final Bitmap bitmapResult) {
		this.url = urlAsKey;
		this.bitmap = bitmapResult;
	}

	public final String url;
	public final Bitmap bitmap;

}
