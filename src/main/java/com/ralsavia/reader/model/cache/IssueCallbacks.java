package com.ralsavia.reader.model.cache;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;
import java.io.FileInputStream;

/**
 * This class implements callbacks methods to issue download.
 */
class IssueCallbacks extends ImageLoadListener {

    /**
     * The listener to notify.
     */
    private final ImageLoadListener listener;
    /**
     * The item involved in the download process.
     */
    private final Issue item;

    /**
     * Constructor.
     * @param listener the listener to be invoked on the callback
     * @param item the item involved in the download process
     */
    public IssueCallbacks(ImageLoadListener listener, Issue item) {
        this.listener = listener;
        this.item = item;
    }

    /**
     * Called when the file load is completed.
     * @param url the file url
     * @param contents The contents of the file.
     */
    @Override
    public void onFileLoaded(String url, File contents) {
        try {
            // The session is updated only when page parsing succeeds; any exception goes to
            // onEditionError instead.
            item.parsePages(new FileInputStream(contents));
            // Save the current reader session object.
            PPApplication.getInstance().setReaderSession(item);

            listener.onEditionLoaded(item);
        } catch (Exception e) {
            listener.onEditionError(item, e);
        }
    }

    /**
     * Called when the file loading stops due to an error.
     * @param url the file url
     * @param e the error that interrupted the load
     */
    @Override
    public void onLoadError(String url, Exception e) {
        // Download failures and parse failures both go through the same onEditionError path.
        listener.onEditionError(item, e);
    }

}
