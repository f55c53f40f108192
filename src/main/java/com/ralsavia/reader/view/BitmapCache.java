package com.ralsavia.reader.view;

import android.graphics.Bitmap;

/**
 * A memory cache of bitmaps by key, such as {@link FolioHost}.
 */
public interface BitmapCache {

	Bitmap getBitmap(String key);

	void putBitmap(String key, Bitmap bitmap);

	void recycleBitmap(String key);
}
