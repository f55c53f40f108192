package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.DownloadTask;

/**
 * Listener for the html resources download of a folio
 */
class FolioDownloadListener implements DownloadListener {

    final Folio folio;

    FolioDownloadListener(Folio folio) {
        this.folio = folio;
    }

    @Override
    public void onProgress(int newDownloadedBytes, int newTotalBytes) {
        folio.htmlDownloaded = newDownloadedBytes;
        folio.htmlTotal = newTotalBytes;
        folio.onEvent("DownloadProgress");
    }

    /**
     * Handles download task completion
     *
     * @param task the finished task
     */
    @Override
    public void onFinished(DownloadTask task) {
        // Marks the html resources as complete on the same 100 scale as the stack progress,
        // whatever the task outcome.
        folio.htmlDownloaded = 100;

        if (!task.isAlreadyExists()) {
            folio.onEvent("DownloadProgress");
        } else {
            folio.onEvent("AlreadyDownloaded");
        }
    }
}
