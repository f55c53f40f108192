/*
 * Background-thread job that first drops pending requests for the same page whose sixth and
 * seventh key segments are both non-zero, then inserts the new request at the given index and
 * starts the processor if it is idle. Keys are split on '/', and the third segment identifies the
 * page.
 */
package com.ralsavia.reader.util.cache2;

import android.os.Process;
import android.util.Log;

class RemoveLargeAndAdd implements Runnable {

    final PdfCache cache;
    final PageRequest request;
    final int index;

    RemoveLargeAndAdd(PdfCache cache, PageRequest request, int index) {
        this.cache = cache;
        this.request = request;
        this.index = index;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            for (int i = 0; i < cache.pendingRequests.size(); i++) {
                String[] requestComponents = cache.pendingRequests.get(i).key.split("/");

                // The page number is padded to three digits, so page 7 becomes "007" and must
                // equal the key's third segment exactly.
                String bytes = String.format("%03d", request.page);

                // A pending key with fewer than seven segments makes this array access throw; the
                // IndexOutOfBoundsException handler below catches it, and then the insert is
                // skipped.
                if (requestComponents[2].compareTo(bytes) == 0) {
                    if ((requestComponents[5].compareTo("0") != 0) && (requestComponents[6].compareTo("0") != 0)) {
                        cache.pendingRequests.remove(i);
                    }
                }
            }

            cache.insertPendingRequest(request, index);

            Log.d("PageKiosk", "PPPdfCache.removeLargeRequestsAndAdd: " + cache.pendingRequests.size() + " request: " + request.key);

        } catch (IndexOutOfBoundsException e) {
            Log.e("PageKiosk", "PPPdfCache.removeLargeRequestsAndAdd - ", e);

        } catch (OutOfMemoryError e) {
            // On out of memory, garbage collection is requested and the number of cached pages is
            // shrunk.
            Log.e("PageKiosk", "PPPdfCache.removeLargeRequestsAndAdd - Too many requests, out of memory error", e);
            System.gc();
            cache.shrinkCachedPageCount();
        }
        // Outside the try, so processing is started even when the insert failed.
        cache.startProcessingIfIdle();
    }
}
