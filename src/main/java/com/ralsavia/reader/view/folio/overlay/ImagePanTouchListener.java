/*
 * Sends every touch on an image pan overlay to its GestureDetector, whose result decides whether
 * the touch counts as handled.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.MotionEvent;
import android.view.View;

class ImagePanTouchListener implements View.OnTouchListener {
    final ImagePanOverlayView overlay;

    ImagePanTouchListener(ImagePanOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return overlay.gestureDetector.onTouchEvent(event);
    }
}
