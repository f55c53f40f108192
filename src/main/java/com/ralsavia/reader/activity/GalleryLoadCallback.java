package com.ralsavia.reader.activity;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.cache.ImageLoadListener;

/**
 * Posts adapter creation to the main thread once the gallery data has loaded; a load error
 * closes the gallery.
 */
class GalleryLoadCallback extends ImageLoadListener {

    final PPGalleryActivity activity;

    GalleryLoadCallback(PPGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(String path) {
        // Posted because onReady may arrive off the main thread, while setAdapter must run on it.
        PPApplication.post(new GalleryLoadTask(this));
    }

    @Override
    public void onError(Exception e) {
        activity.finish();
    }

}
