/*
 * Background job that places one downloadable part in a local folder and reports progress and
 * completion to its listeners. On the worker thread, an existing destination folder is only
 * flagged. Otherwise a cached home folder for the source is moved into place, or the remote
 * resource is fetched through the resource cache and copied. Progress from the cache callback is
 * published and forwarded to listeners on the UI thread, and completion notifies each listener
 * once. Two tasks are equal when their remote URIs are equal, which the download queue uses to
 * merge duplicates.
 */
package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.AsyncTask;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask extends AsyncTask<Void, Integer, Void> {

    private final Uri sourceUri;
    private final Uri remoteUri;
    private final String localPath;
    /**
     * Copy-on-write, so a listener may remove itself during notification, as
     * DownloadQueue.onFinished does.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    private String filePath;
    private boolean alreadyExists = false;
    /**
     * Set when the part could not be produced; it stays null after success.
     */
    private Exception error;

    /**
     * Routes the resource cache's progress reports into this task's publishProgress.
     */
    final ImageLoadListener progressCallback = new TaskProgressListener(this);

    public DownloadTask(Uri source, Uri remote, String local) {
        sourceUri = source;
        remoteUri = remote;
        localPath = local;
    }

    private synchronized void onProgress(int progress, int total) {
        for (DownloadListener listener : listeners) {
            listener.onProgress(progress, total);
        }
    }

    // Lets the download callback publish progress from the worker thread
    void reportProgress(Integer... values) {
        publishProgress(values);
    }

    public Exception getError() {
        return error;
    }

    protected Void downloadPart(Void... params) {
        FileHelper fileHelper = new FileHelper(PPApplication.getInstance());

        try {
            File destFolder = new File(localPath);
            // An existing destination is kept unchanged and recorded through alreadyExists.
            if (!destFolder.exists()) {
                File srcFolder = new File(HtmlCache.getHomeFolder(sourceUri.toString()));
                if (srcFolder != null && srcFolder.exists() && srcFolder.isDirectory()) {
                    // A cached home folder for the source is moved under the destination's parent
                    // instead of downloading again.
                    fileHelper.moveFile(srcFolder, destFolder.getParentFile());
                }
                else {
                    // Blocks the worker thread until the cache returns a file; null is treated as
                    // a failed download and recorded as an IOException.
                    File sourceFile = ResourceCache.getInstance().getCachedUrlSync(remoteUri.toString(), Integer.MAX_VALUE, true, progressCallback, true, true);
                    if (sourceFile != null)
                        fileHelper.copyRecursively(sourceFile, destFolder);
                    else {
                        throw new IOException("Error downloading part");
                    }
                }
            } else {
                alreadyExists = true;
            }
            // Reached only on success, so filePath stays null when error is set.
            filePath = destFolder.getAbsolutePath();
        }
        catch (IOException e) {
            error = e;
        }

        return null;
    }

    public synchronized void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    protected void onFinish(Void nul) {
        super.onPostExecute(nul);
        notifyFinished();
    }

    public void addListeners(List<DownloadListener> listenerList) {
        listeners.addAll(listenerList);
    }

    protected void updateProgress(Integer...values) {
        super.onProgressUpdate(values);
        // Per TaskProgressListener, values[0] is the percentage and values[1] is the amount
        // received so far.
        onProgress(values[0], values[1]);
    }

    public String getFilePath() {
        return filePath;
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyFinished() {
        for (DownloadListener listener : listeners) {
            listener.onFinished(this);
        }
    }

    public boolean isAlreadyExists() {
        return alreadyExists;
    }

    protected Void doInBackground(Void... params) {
        return downloadPart(params);
    }

    public String getRemoteUrl() {
        return remoteUri.toString();
    }

    @Override
    public boolean equals(Object another) {
        // Only remote URIs are compared, and the argument must be a DownloadTask or the cast
        // throws.
        return this.remoteUri.equals(((DownloadTask)another).remoteUri);
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    /**
     * Runs on the UI thread after doInBackground returns and notifies listeners even when error is
     * set.
     */
    protected void onPostExecute(Void aVoid) {
        onFinish(aVoid);
    }

    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
