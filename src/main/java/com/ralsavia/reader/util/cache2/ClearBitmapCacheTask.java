/*
 * Lets PdfCache submit its bitmap-cache clearing to the render pool as a task instead of running
 * it on the calling thread.
 */
package com.ralsavia.reader.util.cache2;

/**
 * Task to clear the bitmap cache.
 */
class ClearBitmapCacheTask implements Runnable {
    final PdfCache pdfCache;

    ClearBitmapCacheTask(PdfCache pdfCache) {
        this.pdfCache = pdfCache;
    }

    @Override
    public void run() {
        pdfCache.clearBitmapCaches();
    }
}
