package com.ralsavia.reader.view;

import android.graphics.Bitmap;

/**
 * A memory cache of bitmaps by key, such as {@link FolioHost}.
 */
public interface BitmapCache {

	Bitmap get2(String key);

	void put2(String key, Bitmap bitmap);

	void recycle2(String key);
}
