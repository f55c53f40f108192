package com.ralsavia.reader.activity.folioreader;

/**
 * Shows the page asked by openPage once the other issue has loaded.
 */
class PageSelectRunnable implements Runnable {

    final PPFolioReaderActivity activity;

    PageSelectRunnable(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Unlike FirstPageRunnable, this does not show the reader chrome again.
        activity.setupPager();
    }
}
