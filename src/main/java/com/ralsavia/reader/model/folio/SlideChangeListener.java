package com.ralsavia.reader.model.folio;

import android.net.Uri;

/**
 * Interface used to notify listeners of the current slide.
 *
 */
public interface SlideChangeListener {

    /**
     * This method is called when the slide is changed.
     * @param slideUri is the uri of the slide that the slideshow should change to.
     * @param format the format of the asset that the slideshow should change to
     */
    void onSlideChanged(Uri slideUri, ContentFormat format);
}
