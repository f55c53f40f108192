/*
 * Moves the PDF reader back after hiding its menu. When the fullpage interstitial setting is on
 * (its default is true), it then requests an ad.
 */
package com.ralsavia.reader.activity;

import android.view.View;

import com.ralsavia.reader.model.AppConfiguration;

class PdfPreviousPageListener implements View.OnClickListener {

    final PPPdfReaderActivity activity;

    PdfPreviousPageListener(PPPdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.readerController.isMenuShown()) {
            activity.readerController.hideMenu();
        }
        int prevPage = activity.getCurrentPage();

        // Go back two pages in double-page mode, unless at page 2
        prevPage -= (activity.readerView.isTwoPageSpread() && (prevPage != 2)) ? 2 : 1;
        // In a spread, page 6 goes to 4 and page 2 goes to 1; outside a spread every click goes
        // back one page.
        activity.readerView.goToPage(prevPage, true);
        if (AppConfiguration.getInstance().getBooleanWithDefault("advertising-interstitial-fullpage-enable-pdf", "true")) {
            if (activity.isAdShowing()) {
                activity.setAdShowing(true);
            }
            // The false argument differs from the true passed by PdfNextPageListener.
            activity.requestAd(false);
        }
    }
}
