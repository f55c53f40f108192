/*
 * Downloads files by key through ResourceCache and tells listeners when each file is on disk.
 * enqueue keeps a pending list of listeners for each key and starts one asynchronous fetch only
 * when that list was empty. DownloadCallback then gives the path to the pending listeners, clears
 * the list and calls notifyListeners for the long-lived listeners. dependents maps a key to the
 * keys that depend on it, so deleteDependents can delete them.
 */
package com.ralsavia.reader.util.download;

import android.app.Application;
import android.text.TextUtils;

import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloader implements DownloadManager {

    /**
     * Keys whose download callback has run; cancelAll deletes each of them.
     */
    final List<String> completed = new ArrayList<String>();

    private final ResourceCache storage;

    /**
     * Long-lived listeners per key, called after every finished download of that key and kept
     * afterwards.
     */
    private final Map<String, List<DownloadListener>> listeners = new HashMap<String, List<DownloadListener>>();

    /**
     * Maps a dependency key to the keys of files that declared it through addDependencies.
     */
    private final Map<String, List<String>> dependents = new HashMap<String, List<String>>();

    /**
     * Listeners waiting on an in-flight download, locked on the map itself; a non-empty list means
     * a fetch for that key has already started.
     */
    final Map<String, List<DownloadListener>> pending = new HashMap<String, List<DownloadListener>>();

    final FileHelper fileHelper;

    public FileDownloader(ReaderHost home, ResourceCache cache) {
        storage = cache;
        // The host is cast to Application, so passing any other ReaderHost throws
        // ClassCastException.
        fileHelper = new FileHelper((Application) home);
    }

    /**
     * Starts a fresh download with no waiting listener; the null entry joins the pending list, and
     * DownloadCallback skips null listeners.
     */
    private void deleteAndNotify(final File file, final String key) {
        file.delete();
        enqueue(key, null);
    }

    String getFilePath(String key) {
        return storage.getCachedFile(key).getAbsolutePath();
    }

    /**
     * Keys without registered listeners are skipped, and the listener list stays in place for
     * later downloads.
     */
    final void notifyListeners(String key) {
        List<DownloadListener> lList = listeners.get(key);
        if (lList != null && !lList.isEmpty()) {
            String copyPath = getFilePath(key);

            for (DownloadListener l : lList) {
                l.onDownloaded(key, copyPath);
            }
        }
    }

    private void enqueue(String pdfName, DownloadListener pList) {
        final DownloadCallback callback = new DownloadCallback(this, pdfName);

        synchronized (pending) {
            List<DownloadListener> lList = pending.get(pdfName);
            if (lList == null) {
                lList = new CopyOnWriteArrayList<DownloadListener>();
                pending.put(pdfName, lList);
            }
            // Emptiness is checked before adding, so only the first waiter starts the fetch: two
            // requests for one key before completion add two listeners but start one download.
            boolean isEmpty = lList.isEmpty();
            lList.add(pList);

            if (isEmpty) {
                String pdfUrl = PPUtilities.replaceParameters(pdfName);
                storage.getCachedUrlAsync(pdfUrl, 0, callback);
            }
        }
    }


    @Override
    public void cancelAll(DownloadListener dummyList) {
        // Iterates over a copy because deleteFile removes entries from completed during the loop.
        for (String name : new ArrayList<String>(completed)) {
            deleteFile(name, dummyList);
        }
    }

    @Override
    public void deleteDependents(String pdfName) {
        // Only direct dependents are deleted; deleteFile does not go on to their own dependents.
        List<String> deps = dependents.get(pdfName);
        if (deps != null) {
            for (String dep : deps) {
                deleteFile(dep, null);
            }
        }
    }

    @Override
    public void requestFile(String key, DownloadListener list) {
        String path = getFilePath(key);
        boolean exists = new File(path).exists();
        // An existing file is reported at once; if its download is not yet recorded as completed
        // it is also enqueued, so the same listener may be told again when that download finishes.
        if (exists) {
            list.onDownloaded(key, path);
            if (!completed.contains(key)) {
                // Already on disk but not completed yet: add Listener and Enqueue
                enqueue(key, list);
            }
        } else {
            // Add Listener and Enqueue file to be downloaded
            enqueue(key, list);
        }
    }

    @Override
    public void addDependencies(final String pFileKey, final String pDeps[], final DownloadListener pList) {
        // Records pFileKey once under each dependency; pList is not used.
        for (String dep : pDeps) {
            List<String> lList = dependents.get(dep);
            if (lList != null) {
                if (!lList.contains(pFileKey))
                    lList.add(pFileKey);
            } else {
                lList = new ArrayList<String>();
                lList.add(pFileKey);
                dependents.put(dep, lList);
            }
        }
    }

    @Override
    public void removeListener(DownloadListener pList) {
        // Only the long-lived lists are touched; pending lists keep the listener.
        for (Map.Entry<String, List<DownloadListener>> l : listeners.entrySet()) {
            l.getValue().remove(pList);
        }
    }

    @Override
    public void deleteFile(String pdfName, DownloadListener pList) {
        // The key always leaves completed, but the file is deleted and downloaded again only when
        // long-lived listeners exist for it; otherwise the file stays on disk.
        completed.remove(pdfName);

        List<DownloadListener> lList = listeners.get(pdfName);
        if (lList != null && !lList.isEmpty()) {
            String path = getFilePath(pdfName);
            File file = new File(path);
            deleteAndNotify(file, pdfName);
        }
    }

    @Override
    public void addListener(String pdfURL, DownloadListener pList) {
        // TextUtils.isEmpty treats null and "" alike, so both are ignored.
        if (!TextUtils.isEmpty(pdfURL)) {
            List<DownloadListener> lList = listeners.get(pdfURL);
            // An existing but empty list is replaced with a new one; otherwise the listener is
            // added only if absent.
            if (lList != null && !lList.isEmpty()) {
                if (!lList.contains(pList)) {
                    lList.add(pList);
                }
            } else {
                lList = new ArrayList<DownloadListener>();
                lList.add(pList);
                listeners.put(pdfURL, lList);
            }
        }
    }
}
