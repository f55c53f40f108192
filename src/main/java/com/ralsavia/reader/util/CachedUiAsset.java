/*
 * A UI asset whose bitmap comes from the resource cache, requested by asset name, instead of from
 * the base class's loader.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.menu.BitmapLoader;

public class CachedUiAsset extends UiAsset {
    Bitmap bitmap;

    public CachedUiAsset(String name, BitmapLoader loader, int sizeHint, int order, StringPredicate filter) {
        super(name, loader, sizeHint, order, filter);
        // Field initializers run after super returns and before this line, so loadListener is
        // already set here even though it is declared below.
        ResourceCache.getInstance().getCachedUrlWithDefaultAge(name, loadListener);
    }

    private final BitmapLoadListener loadListener = new BitmapLoadListener(this);

    @Override
    public Bitmap getBitmap() {
        // Null until the listener has delivered a bitmap; this method does not load on demand.
        return bitmap;
    }
}
