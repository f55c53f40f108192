package com.ralsavia.reader.util.download;

import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback from download operations where the result is notified asynchronously. It notifies any
 * external listener at the end of the download by means of the
 * {@link FileDownloader#notifyListeners(String)} method.
 * 
 */
class DownloadCallback extends ImageLoadListener {

    final FileDownloader   manager;
    final String key;

    DownloadCallback(FileDownloader pManager, String pKey) {

        manager = pManager;
        key = pKey;
    }

    @Override
    public void onFileLoaded(final String requestedKey, final File refDir) {
        String path = manager.getFilePath(key);
        File file = new File(path);
        // The loaded file is copied to the cache path and removed when it was written somewhere
        // else.
        if (!refDir.getAbsolutePath().equals(file.getAbsolutePath())) {
            manager.fileHelper.copyFileFromPath(refDir.getAbsolutePath(), file);
            refDir.delete();
        }

        if (!manager.completed.contains(key)) {
            manager.completed.add(key);
        }

        synchronized (manager.pending) {
            final List<DownloadListener> lList = manager.pending.get(key);
            // Copies the list so listeners are called from a snapshot; lList must not be null here
            // or the copy throws.
            final List<DownloadListener> notificationList = new CopyOnWriteArrayList<DownloadListener>(lList);

            if (!notificationList.isEmpty()) {
                for (DownloadListener l : notificationList) {
                    if (l != null) {
                        l.onDownloaded(key, file.getAbsolutePath());
                    }
                }

                // Clears one-shot listeners so the next enqueue of this key starts a fresh
                // download.
                lList.clear();
            }
            // Long-lived listeners are notified on every completion, even with no one-shot
            // listeners.
            manager.notifyListeners(key);
        }
    }

    // download errors are not reported to listeners
    @Override
    public void onLoadError(String pdfName, Exception ex) {
    }
}
