/*
 * Fixed pairing of a page view with its MediaAnnotation plus a reference to the owning reader.
 * Only the view and model have getters; the reader field is package-visible.
 */
package com.ralsavia.reader.view;

import com.ralsavia.reader.model.cache.MediaAnnotation;

/**
 * Holds a {@link com.ralsavia.reader.view.PPPageView} together with its model.
 */
class PageHolder {
    final PPReaderView reader;
    private final PPPageView pageView;
    private final MediaAnnotation model;

    public PageHolder(final PPReaderView reader, final PPPageView pageView, final MediaAnnotation model) {
        this.reader = reader;
        this.pageView = pageView;
        this.model = model;
    }

    public PPPageView getPageView() {
        return pageView;
    }

    public MediaAnnotation getModel() {
        return model;
    }
}
