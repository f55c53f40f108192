/*
 * Callbacks for download progress counts and for a finished task.
 */
package com.ralsavia.reader.model;

public interface DownloadListener {
    void onProgress(int progress, int total);
    void onFinished(DownloadTask task);
}
