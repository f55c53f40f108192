/*
 * Runnable that flushes the current PdfCache document. PPConnectionChangeReceiver starts it on a
 * low-priority thread.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache2.PdfCache;

final class BackgroundTask implements Runnable {
    @Override
    public void run() {        
        PdfCache.getInstance().flushCurrentDocument();
    }
}
