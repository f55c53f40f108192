package com.ralsavia.reader.util.cache2;

import com.ralsavia.reader.util.cache.ImageLoadListener;

/**
 * Callback that tells the PdfCache whether a PDF part
 * was loaded or failed.
 * 
 */
class FlagCallback extends ImageLoadListener {

    private final PdfCache cache;

    public FlagCallback(PdfCache cache) {
        this.cache = cache;
    }

    @Override
    public void onError(Exception ex) {
        cache.onPdfPartLoaded(false);
    }

    @Override
    public void onReady(String key) {
        cache.onPdfPartLoaded(true);
    }    
}
