/*
 * Forwards every click on its view to the PDF reader activity's toggleMenu.
 */
package com.ralsavia.reader.activity;

import android.view.View;

class PdfToggleListener implements View.OnClickListener {

    final PPPdfReaderActivity activity;

    PdfToggleListener(PPPdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleMenu();
    }
}
