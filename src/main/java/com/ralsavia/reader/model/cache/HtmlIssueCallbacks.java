package com.ralsavia.reader.model.cache;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;

/**
 * This class implements callbacks methods on HTML issue download.
 */
class HtmlIssueCallbacks extends ImageLoadListener {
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
    public HtmlIssueCallbacks(ImageLoadListener listener, Issue item) {
        this.listener = listener;
        this.item = item;
    }

    /**
     * Called to notify the progress in the load.
     * @param progress the progress value
     * @param total the max value
     */
    @Override
    public void onProgress(int progress, int total) {
        // Progress is the only callback that checks listener for null; the others would throw on a
        // null listener.
        if (listener != null) {
            listener.onProgress(progress, total);
        }
    }

    /**
     * Called when the file loading stops due to an error.
     * @param e the error that interrupted the load
     */
    @Override
    public void onError(Exception e) {
        listener.onEditionError(item, e);
    }

    /**
     * Called when the HTML issue is ready.
     * @param url the url
     */
    @Override
    public void onReady(String url) {
        String logMsg = String.format("HtmlIssueCacheCallbacks.onCreate - updated %s", url);
        Log.d("Ralsavia", logMsg);
        // The viewer target is index.html inside the issue's cached files directory, turned into a
        // file URI.
        String baseUrl = ResourceCache.getInstance().getFilesIssueDirectory(item);
        String formatUrl = String.format("%s/index.html", baseUrl);
        File htmlIndexFile = new File(formatUrl);
        Uri htmlIndexUri = Uri.fromFile(htmlIndexFile);
        // setTargetViewer runs before onEditionLoaded so that listeners see the final target.
        item.setTargetViewer(htmlIndexUri.toString());
        listener.onEditionLoaded(item);
    }
}
