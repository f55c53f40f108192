package com.ralsavia.reader.activity.folioreader;

/**
 * Once the publication has loaded, shows the first page (or the page asked by the intent), then
 * binds the reader chrome: its panels, and the touch areas that reach the pages.
 */
class FirstPageRunnable implements Runnable {

    final PPFolioReaderActivity activity;

    FirstPageRunnable(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The pager is set up before the reader chrome is shown over it.
        activity.setupPager();
        activity.getReaderFragment().showReaderChrome();
    }
}
