/*
 * Sets a PageImageOverlayView's background drawable to null when onDone runs; that view passes it
 * to its content view's loadIfNeeded.
 */
package com.ralsavia.reader.view.folio.overlay;

import com.ralsavia.reader.util.DoneCallback;

class ClearBackgroundCallback implements DoneCallback {
    final PageImageOverlayView overlay;

    ClearBackgroundCallback(PageImageOverlayView overlay) {
        this.overlay = overlay;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDone() {
        overlay.setBackgroundDrawable(null);
    }
}
