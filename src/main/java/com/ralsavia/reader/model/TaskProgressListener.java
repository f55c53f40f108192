/*
 * Converts resource cache progress into the percentage and count that DownloadTask publishes.
 */
package com.ralsavia.reader.model;

import com.ralsavia.reader.util.cache.ImageLoadListener;

class TaskProgressListener extends ImageLoadListener {
    final DownloadTask task;

    TaskProgressListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int soFar, int total) {
        // Example: soFar 250 of total 1000 publishes (25, 250).
        task.reportProgress((int)((float)soFar / (float)total * 100), soFar);
    }
}
