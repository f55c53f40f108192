/*
 * Runnable that hands the absolute path of a finished file to the FileRequest's callback through
 * onFileLoaded, with no reference directory.
 */
package com.ralsavia.reader.util.cache2;

import java.io.File;

class SuccessNotifier implements Runnable {

    final PdfCache cache;
    final FileRequest callbackHolder;
    final File file;

    SuccessNotifier(PdfCache cache, FileRequest callbackHolder, File file) {
        this.cache = cache;
        this.callbackHolder = callbackHolder;
        this.file = file;
    }

    @Override
    public void run() {
        callbackHolder.getCallback().onFileLoaded(file.getAbsolutePath(), null);
    }
}
