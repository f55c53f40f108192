/*
 * Wraps a failed page-render request as a Runnable so PdfCache can post it and report the caught
 * exception to the request's listener.
 */
package com.ralsavia.reader.util.cache2;

import com.ralsavia.reader.util.cache.ImageLoadListener;

/**
 * Simple runnable that notifies an error after a request.
 */
class CacheErrorNotifier implements Runnable {
    final PdfCache pdfCache;
    final ImageLoadListener callback;
    final Exception error;

    CacheErrorNotifier(PdfCache pdfCache, ImageLoadListener callback, Exception error) {
        this.pdfCache = pdfCache;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        // No image name is given here, so the listener receives only the stored exception.
        callback.onLoadError((String) null, error);
    }
}
