/*
 * Advances the PDF reader after hiding its menu. When the
 * "advertising-interstitial-fullpage-enable-pdf" setting is on (its default is true), it clears
 * the ad-showing flag and requests an ad with true.
 */
package com.ralsavia.reader.activity;

import android.view.View;

import com.ralsavia.reader.model.AppConfiguration;

class PdfNextPageListener implements View.OnClickListener {

    final PPPdfReaderActivity activity;

    PdfNextPageListener(PPPdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.readerController.isMenuShown()) {
            activity.readerController.hideMenu();
        }
        int nextPage = activity.getCurrentPage();

        // Advance two pages in double-page mode, unless at page getPageCount() - 1
        nextPage += (activity.readerView.isTwoPageSpread() && nextPage != activity.getPageCount() - 1) ? 2 : 1;
        // Example with 10 pages in a two-page spread: page 4 goes to 6, but page 9 goes to 10.
        activity.readerView.goToPage(nextPage, true);
        if (AppConfiguration.getInstance().getBooleanWithDefault("advertising-interstitial-fullpage-enable-pdf", "true")) {
            if (activity.isAdShowing()) {
                activity.setAdShowing(false);
            }
            activity.requestAd(true);
        }
    }
}
