/*
 * Image cache listener that stores each loaded bitmap in its owning CachedUiAsset's
 * package-private field, which that asset's getBitmap then returns.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

import com.ralsavia.reader.util.cache.ImageLoadListener;

class BitmapLoadListener extends ImageLoadListener {
    final CachedUiAsset owner;

    BitmapLoadListener(CachedUiAsset owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        super.onBitmapLoaded(url, bitmap);
        owner.bitmap = bitmap;
    }
}
