/*
 * One-shot layout listener for the menu buttons: after the next layout pass it unregisters itself
 * and positions them for the current orientation through setFlipButtonPosition.
 */
package com.ralsavia.reader.activity;

import android.view.ViewTreeObserver;

class PdfSecondLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PPPdfReaderActivity activity;

    PdfSecondLayoutListener(PPPdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.menuButtons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.setFlipButtonPosition(activity.menuButtons, activity.getResources().getConfiguration().orientation);
    }
}
