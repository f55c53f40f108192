/*
 * Shows the image of one overlay asset, keyed in the shared BitmapCache by the path of the asset's
 * URI. load takes the cached bitmap or decodes the file and stores the result, and it marks the
 * view loaded only when a bitmap was set. loadIfNeeded does nothing while the view is loaded;
 * setAsset with a different asset and clear reset that flag.
 */
package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.util.DoneCallback;
import com.ralsavia.reader.view.BitmapCache;

/**
 * Image view of one overlay asset; the bitmap is read from the asset file through the folio's
 * bitmap cache.
 */
public class AssetView extends FolioItemView {

    private OverlayAsset asset;
    private final float scale;
    private final BitmapCache cache;
    private boolean loaded;

    public AssetView(Context context, OverlayAsset asset, float scale, BitmapCache cache) {
        super(context);
        this.asset = asset;
        this.scale = scale;
        this.cache = cache;
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setAsset(OverlayAsset asset) {
        if (this.asset != asset) {
            this.asset = asset;
            loaded = false;
        }
    }

    private String getKey() {
        // A missing asset or URI gives a null key, so load does nothing and the callback never
        // runs.
        return asset != null && asset.getUri() != null ? asset.getUri().getPath() : null;
    }

    @Override
    public void load(DoneCallback callback) {
        String key = getKey();
        if (key == null) {
            return;
        }
        Bitmap bitmap = cache != null ? cache.getBitmap(key) : null;
        // A recycled bitmap cannot be drawn, so the file is decoded again and replaces the cache
        // entry.
        if (bitmap == null || bitmap.isRecycled()) {
            // decodeFile returns null when the file cannot be decoded; the view then stays
            // unloaded and the callback is not run.
            bitmap = BitmapFactory.decodeFile(key);
            if (cache != null) {
                cache.putBitmap(key, bitmap);
            }
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
            loaded = true;
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    @Override
    public void loadIfNeeded(DoneCallback callback) {
        if (!loaded) {
            load(callback);
        }
    }

    @Override
    public void clear() {
        setImageDrawable(null);
        loaded = false;
    }

    @Override
    public void release() {
        if (cache != null) {
            // Only the cached bitmap for the current key is recycled; the loaded flag and the
            // shown drawable stay as they are.
            cache.recycleBitmap(getKey());
        }
    }
}
