/*
 * Passes every touch event on a hyperlink overlay to its GestureDetector and returns that
 * detector's result as the handled flag.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.MotionEvent;
import android.view.View;

class HyperlinkTouchListener implements View.OnTouchListener {
    final HyperlinkOverlayView overlay;

    HyperlinkTouchListener(HyperlinkOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return overlay.gestureDetector.onTouchEvent(event);
    }
}
