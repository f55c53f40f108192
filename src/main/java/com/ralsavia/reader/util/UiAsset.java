/*
 * Describes a named reader UI image stored under the home folder, with an ordering value and a
 * string filter. Its bitmap is loaded through the BitmapLoader on the first getBitmap call and
 * kept for later calls.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

import com.ralsavia.reader.util.menu.BitmapLoader;

public class UiAsset {
    private Bitmap cachedBitmap;
    private final String name;
    private final BitmapLoader loader;
    private final int sizeHint;
    private final int order;
    private final StringPredicate filter;

    public UiAsset(String name, BitmapLoader loader, int sizeHint, int order, StringPredicate filter) {
        this.name = name;
        this.loader = loader;
        this.sizeHint = sizeHint;
        this.order = order;
        this.filter = filter;
    }

    /**
     * For example, the name "close" gives the home folder path followed by
     * /assets/ui-reader-close.png.
     */
    public String assetPath() {
        return PPUtilities.getHomeFolderPath() + "/assets/ui-reader-" + name + ".png";
    }

    public boolean isAccepted(String s) {
        return filter.accepts(s);
    }

    public Bitmap getBitmap() {
        // If the loader yields a null bitmap, the cache stays empty and the next call tries again.
        if (cachedBitmap == null) {
            cachedBitmap = loader.getDrawable(assetPath(), sizeHint).getBitmap();
        }
        return cachedBitmap;
    }

    public int getOrder() {
        return order;
    }

}
