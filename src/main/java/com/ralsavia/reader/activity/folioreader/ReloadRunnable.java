package com.ralsavia.reader.activity.folioreader;

/**
 * Sets the pager up again once the publication has been reloaded.
 */
class ReloadRunnable implements Runnable {

    final PPFolioReaderActivity activity;

    ReloadRunnable(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the pager is rebuilt. The reader chrome stays as it was.
        activity.setupPager();
    }
}
