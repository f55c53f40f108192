/*
 * Feeds every touch on a slide button to that button's GestureDetector and returns its result, so
 * the event counts as consumed only when the detector handles it.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class SlideshowTouchListener implements View.OnTouchListener {
    final SlideshowOverlayView owner;

    private final GestureDetector gestureDetector;

    public SlideshowTouchListener(
            SlideshowOverlayView owner,
            GestureDetector gestureDetector) {
        this.owner = owner;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
