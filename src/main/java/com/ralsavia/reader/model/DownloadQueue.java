/*
 * Runs download tasks one at a time. enqueueDownload builds a task, registers the queue as one of
 * its listeners, and starts the task when nothing else is running. When a task reports it has
 * finished, onFinished clears the running slot, fires any pending cancel callback once, and starts
 * the next waiting task. A task whose remote URI matches a waiting task is merged into it, so one
 * download serves every listener.
 */
package com.ralsavia.reader.model;

import android.net.Uri;

import com.ralsavia.reader.util.DoneCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadQueue implements DownloadListener {

    final private List<DownloadTask> queue = new CopyOnWriteArrayList<DownloadTask>();

    private DownloadTask current;

    // Notified, then dropped, when the running task finishes
    private DoneCallback cancelable;

    private void startNext() {
        if (queue.size() > 0 && current == null) {
            current = queue.remove(0);
            current.execute();
        }
    }

    /**
     * A task equal to a waiting one (same remote URI) is not queued again. Its listeners, except
     * this queue, join the waiting task, and that task is returned. Only waiting tasks are
     * checked, not the one currently running.
     */
    private DownloadTask enqueue(DownloadTask newTask) {
        DownloadTask result;
        if (!queue.contains(newTask)) {
            queue.add(newTask);
            result = newTask;
        }
        else {
            int index = queue.indexOf(newTask);
            DownloadTask oldTask = queue.get(index);

            newTask.removeListener(this);

            oldTask.addListeners(newTask.getListeners());
            result = oldTask;
        }

        startNext();
        return result;
    }

    public DownloadTask enqueueDownload(Uri sourceUri, Uri remoteUri, String localPath, DownloadListener listener) {
        DownloadTask result = new DownloadTask(sourceUri, remoteUri, localPath);
        result.addListener(listener);
        result.addListener(this);

        return enqueue(result);
    }

    public void clearQueue() {
        queue.clear();
    }

    @Override
    public void onProgress(int progress, int total) {

    }

    public void moveToFront(DownloadTask task) {
        int index = queue.indexOf(task);
        // Positions 0 to 2 are left in place. For index 5 in a list of 8: 5 swaps with 0, 6 with 1
        // and 4 with 2, which brings the task and its neighbours to the front.
        if (index > 2) {
            Collections.swap(queue, 0, index);

            if (index + 1 < queue.size())
                Collections.swap(queue, 1, index + 1);

            if (index - 1 > 2)
                Collections.swap(queue, 2, index - 1);
        }
    }

    /**
     * Drops every waiting task; the callback fires once the running task finishes.
     */
    public void setCancelable(DoneCallback callback) {
        clearQueue();
        cancelable = callback;
    }

    @Override
    public void onFinished(DownloadTask task) {
        // The running slot must be cleared before startNext, which only starts a task when current
        // is null.
        current = null;
        task.removeListener(this);
        if (cancelable != null) {
            cancelable.onDone();
            cancelable = null;
        }
        startNext();
    }
}
