/*
 * Background-thread job that queues a request at the given index and starts the processor if it is
 * idle. For plain page requests, an earlier pending entry with the same key is removed first,
 * because PageRequest equality is by key; file requests are inserted without that removal, so
 * several can wait for the same key.
 */
package com.ralsavia.reader.util.cache2;

import android.os.Process;
import android.util.Log;

class RequestAdder implements Runnable {

    final PdfCache cache;
    final PageRequest request;
    final int index;

    RequestAdder(PdfCache cache, PageRequest request, int index) {
        this.cache = cache;
        this.request = request;
        this.index = index;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            if (!(request instanceof FileRequest)) {
                cache.pendingRequests.remove(request);
            }
            cache.insertPendingRequest(request, index);
            Log.d("PageKiosk", "PPPdfCache.addRequest: " + cache.pendingRequests.size());
            Log.d("PageKiosk", "PPPdfCache.addRequest: " + request);
            cache.startProcessingIfIdle();
        } catch (OutOfMemoryError e) {
            Log.e("PageKiosk", "PPPdfCache.addRequest - Too many requests, out of memory error", e);
            System.gc();
            cache.shrinkCachedPageCount();
        }
    }
}
