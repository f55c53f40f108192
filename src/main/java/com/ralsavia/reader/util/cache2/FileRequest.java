package com.ralsavia.reader.util.cache2;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.cache.ImageLoadListener;

/**
 * A request for a PDF file whose result is delivered to a callback.
 * 
 */
class FileRequest extends PageRequest {

    private final ImageLoadListener callback;

    /**
     * Constructs a request out of the specified components.
     * 
     * @param key
     *            the key specifying which PDF file is requested
     * @param callback
     *            the callback to notify with the result
     */
    FileRequest(String key, int pPriority, int pRotation, ImageLoadListener callback, Issue pageInfo, int pPage) {
        // Passes no page and no view, so a view refresher does nothing for it; prefetch is always
        // true.
        super(null, null, key, true, pPriority);
        this.callback = callback;
        rotation = pRotation;

        setPageInfo(pageInfo);
        setPage(pPage);
    }

    public ImageLoadListener getCallback() {
        return callback;
    }
}
