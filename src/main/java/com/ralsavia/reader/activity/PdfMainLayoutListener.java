/*
 * One-shot layout listener: after the next layout pass it unregisters itself, so later layouts do
 * not reposition again. It then places the navigation button for the current screen orientation.
 */
package com.ralsavia.reader.activity;

import android.view.ViewTreeObserver;

class PdfMainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PPPdfReaderActivity activity;

    PdfMainLayoutListener(PPPdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.navigationButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.setFlipButtonPosition(activity.navigationButton, activity.getResources().getConfiguration().orientation);
    }
}
