/*
 * Immutable pairing of a name with a bitmap, both fixed in the constructor and read through
 * getters.
 */
package com.ralsavia.reader.util.cache2;

import android.graphics.Bitmap;

public class CachedBitmap {

	private final String name;
	private final Bitmap bitmap;
	
	public CachedBitmap(String name, Bitmap bitmap) {
		this.name = name;
		this.bitmap = bitmap;
	}

	
	public String getName() {
		return name;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
