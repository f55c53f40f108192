/*
 * LRU bitmap cache behind the BitmapCache interface, with entry sizes measured in kilobytes, so
 * maxSize is a kilobyte budget.
 */
package com.ralsavia.reader.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class FolioHost extends LruCache<String,Bitmap> implements BitmapCache {

    public FolioHost(int maxSize) {
    	super(maxSize);
		Log.d("Ralsavia", "Asset Cache created. max size: " + maxSize + "; maximum availabe memory: " + (Runtime.getRuntime().maxMemory() / 1024));
    }

	@Override
	public Bitmap getBitmap(String key) {
		return get(key);
	}

	public void clear() {
		evictAll();
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		Bitmap currentBitmap = getBitmap(key);
		// An existing usable bitmap is kept; a new one is stored only when the cached one is
		// absent or recycled and both key and bitmap are non-null.
		if((currentBitmap == null || currentBitmap.isRecycled()) && key != null && bitmap != null) {
			put(key, bitmap);
		}
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		// For example, 4096 row bytes times 1000 rows is 4,096,000 bytes, counted as 4000; a
		// bitmap under 1024 bytes counts as 0.
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	@Override
	public void recycleBitmap(String key) {
		if(key != null && contains(key)){
			get(key).recycle();
			// The bitmap is recycled before its entry is removed, so anyone still holding it must
			// not draw it afterwards.
			remove(key);
		}
	}

	public boolean contains(String key){
		return key != null && get(key) != null;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

}
