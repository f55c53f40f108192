package com.ralsavia.reader.util.download;

/**
 * Gets the path of a finished file, and keeps a callback for a URL until that URL has downloaded.
 */
public interface DownloadListener {

    void onDownloaded(String key, String path);

    void addPendingCallback(StringCallback callback, String pdfUrl);
}
