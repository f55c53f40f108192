package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.widget.ImageView;

import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.util.DoneCallback;

/**
 * A view showing one asset of a folio overlay.
 */
public abstract class FolioItemView extends ImageView {

    public FolioItemView(Context context) {
        super(context);
    }

    /**
     * AssetView only marks itself for reloading here; loading is left to load or loadIfNeeded.
     */
    public abstract void setAsset(OverlayAsset asset);

    /**
     * Loads the asset image; the callback, if any, runs once it is shown.
     */
    public abstract void load(DoneCallback callback);

    /**
     * Loads the asset image only when it is not shown yet.
     */
    public abstract void loadIfNeeded(DoneCallback callback);

    /**
     * Removes the image from the view.
     */
    public abstract void clear();

    /**
     * Drops the image from the bitmap cache.
     */
    public abstract void release();
}
