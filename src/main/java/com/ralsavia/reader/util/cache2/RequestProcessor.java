/*
 * Drains the cache's pending queue on the calling thread: busy is set for the whole loop, each
 * pass takes the next request and processes it, and an exception from one request is logged so the
 * loop goes on to the next. The loop ends when the queue is empty, and then busy is cleared.
 */
package com.ralsavia.reader.util.cache2;

import android.util.Log;

class RequestProcessor implements Runnable {

    final PdfCache cache;

    RequestProcessor(PdfCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        synchronized (this) {
            cache.busy = true;
        }
        while (cache.pendingRequests.size() > 0) {
            try {
                if (cache.pendingRequests.size() > 0) {
                    PageRequest currentRequest = cache.nextPendingRequest();
                    if (currentRequest != null) {
                        cache.processRequest(currentRequest);
                    }
                }                
            } catch (Exception e) {
                Log.e("PageKiosk", "PPPdfCache.processRequests - exception while processing ", e);
            }
        }
        synchronized (this) {
            cache.busy = false;
        }
    }
}
