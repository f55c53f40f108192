/*
 * Runnable that reports a load failure to the callback held by a FileRequest, passing no file name
 * and no exception.
 */
package com.ralsavia.reader.util.cache2;

class ErrorNotifier implements Runnable {

    final PdfCache cache;
    final FileRequest request;

    ErrorNotifier(PdfCache cache, FileRequest request) {
        this.cache = cache;
        this.request = request;
    }

    @Override
    public void run() {
        request.getCallback().onLoadError(null, null);
    }
}
