package com.ralsavia.reader.activity.folioreader;

/**
 * Once the publication has loaded, binds the reader chrome (its panels and touch areas) and shows
 * the first page, or the page asked by the intent.
 */
class FirstPageRunnable implements Runnable {

    final PPFolioReaderActivity activity;

    FirstPageRunnable(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getReaderFragment().showReaderChrome();
        activity.setupPager();
    }
}
