/*
 * Sends a container's touch events to its tap and swipe detectors, each only when the matching
 * actions exist.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.MotionEvent;
import android.view.View;

class ContainerTouchListener implements View.OnTouchListener {
    final ContainerOverlayView overlay;

    ContainerTouchListener(ContainerOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        if (overlay.hasTapActions) {
            handled = overlay.tapDetector.onTouchEvent(event);
        }

        // the swipe detector always receives the event as well
        boolean swipeHandled = overlay.hasSwipeActions && overlay.swipeDetector.onTouchEvent(event);
        // Both detectors see the event even when the tap detector already handled it; the touch
        // counts as handled if either did.
        handled = handled || swipeHandled;

        return handled;
    }
}
