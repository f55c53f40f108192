/*
 * Loads one URL into the cache on the calling thread, then notifies everyone waiting on that URL.
 * getCachedUrlSync fetches the file. The URL's list in pendingCallbacks is then taken out, so
 * listeners added during the load are still notified. The list goes to a ListenersNotifier posted
 * through PPApplication.
 */
package com.ralsavia.reader.util.cache;

import android.util.Log;

import com.ralsavia.reader.PPApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

class AsyncCacheLoader implements Runnable {
    final ResourceCache cache;
    final String url;
    private final int maxWidth;

    public AsyncCacheLoader(ResourceCache cache, String url, int maxWidth) {
        this.cache = cache;
        this.url = url;
        this.maxWidth = maxWidth;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void run() {
        Exception exception = null;
        File file = null;

        try {
            // Only IOException is caught here; any other exception leaves run without touching the
            // pending callbacks.
            file = cache.getCachedUrlSync(url, maxWidth, true, false);
        } catch (IOException e) {
            exception = e;
            Log.e("Ralsavia", "PPCache.getCachedUrlAsync - error while loading " + url, e);
        }

        List listeners;
        synchronized (this) {
            // Removing the entry means a later request for the same URL starts with a fresh
            // listener list.
            listeners = cache.pendingCallbacks.remove(url);
        }

        final Exception finalException = exception;
        final File finalFile = file;
        final List finalListeners = listeners;
        // Null file and null exception together still count as a failure in ListenersNotifier.
        PPApplication.post(new ListenersNotifier(this, finalListeners, finalException, finalFile));
    }
}
