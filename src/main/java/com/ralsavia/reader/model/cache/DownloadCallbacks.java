package com.ralsavia.reader.model.cache;

import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.FileInputStream;

/**
 * This class implements callbacks for a download process.
 */
class DownloadCallbacks extends ImageLoadListener {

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
    public DownloadCallbacks(ImageLoadListener listener, Issue item) {
        this.listener = listener;
        this.item = item;
    }

    /**
     * Called when the file load is completed.
     * @param url the url
     * @param contents the contents of the loaded file
     */
    @Override
    public void onFileLoaded(String url, File contents) {
        // Any failure in parsing, in the branch checks or in starting the next download is
        // reported once through onEditionError.
        try {
            // Parse feed
            item.parseFeed(new FileInputStream(contents));

            // The edition is reported complete as soon as the feed is parsed, before the content
            // download below begins.
            listener.onEditionComplete(item);

            // Load HTML data if necessary.
            if (item.hasHtml()) {
                String htmlUrl = item.getHtmlUrl();
                HtmlCache.downloadAsync(
                    htmlUrl,
                    new HtmlIssueCallbacks(listener, item),
                    item);
            } else if (item.hasFolio()) {
                String folioUrl = item.getFolioUrl();
                ResourceCache.getInstance().getCachedUrlAsync(
                    folioUrl,
                    new FolioCallbacks(listener, item));
            } else {
                String metadataUrl = item.getMetadataUrl();
                ResourceCache.getInstance().getCachedUrlAsync(
                    metadataUrl,
                    new IssueCallbacks(listener, item));
            }
        } catch (Exception e) {
            listener.onEditionError(item, e);
        }
    }

    /**
     * Called when the file loading stops due to an error.
     * @param url the url
     * @param e the error that interrupted the load
     */
    @Override
    public void onLoadError(String url, Exception e) {
        listener.onEditionError(item, e);
    }
}
