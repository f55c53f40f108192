/*
 * Tap callbacks for ContainerOverlayView that run its click and doubleclick actions and reset its
 * shared swipe state on every down event.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ContainerTapListener extends GestureDetector.SimpleOnGestureListener {

    final ContainerOverlayView overlay;

    ContainerTapListener(ContainerOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        overlay.scrollHandled = false;
        overlay.scrollOffset = 0;
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return overlay.performDoubleClickAction();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * With double-tap handling present, this fires only once a tap is known not to start a double
     * tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return overlay.performClickAction();
    }
}
