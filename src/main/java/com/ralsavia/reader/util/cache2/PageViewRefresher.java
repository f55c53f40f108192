/*
 * Runnable that asks the view of a PageRequest to redraw if it is visible; requests without a
 * view, such as file requests, are skipped.
 */
package com.ralsavia.reader.util.cache2;

import com.ralsavia.reader.view.PPPageView;

class PageViewRefresher implements Runnable {

    final PdfCache cache;
    final PageRequest request;

    PageViewRefresher(PdfCache cache, PageRequest request) {
        this.cache = cache;
        this.request = request;
    }

    @Override
    public void run() {
        PPPageView view = request.getView();
        if (view != null) {
            view.invalidateIfVisible();
        }
    }
}
