/*
 * Tracks one requested preview file for the PDF reader. The key is dropped from
 * requestedPreviewKeys whether the load succeeds or fails, and only a success refreshes the reader
 * controller.
 */
package com.ralsavia.reader.activity;

import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

class PdfFileCallback extends ImageLoadListener {

    final PPPdfReaderActivity activity;
    final String key;

    PdfFileCallback(PPPdfReaderActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onFileLoaded(String url, File file) {
        activity.requestedPreviewKeys.remove(key);
        activity.readerController.refresh();
    }

    @Override
    public void onLoadError(String url, Exception e) {
        activity.requestedPreviewKeys.remove(key);
    }
}
