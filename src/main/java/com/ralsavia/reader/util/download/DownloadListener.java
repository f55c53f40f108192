package com.ralsavia.reader.util.download;

/**
 * Gets the path of a finished file, or an error with a callback and the URL.
 */
public interface DownloadListener {

    void onDownloaded(String key, String path);

    void onError(StringCallback callback, String pdfUrl);
}
