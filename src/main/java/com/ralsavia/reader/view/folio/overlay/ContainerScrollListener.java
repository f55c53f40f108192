/*
 * Swipe callbacks for ContainerOverlayView: each down event starts a fresh gesture by clearing
 * scrollOffset and scrollHandled, and every scroll step is passed to handleScroll.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ContainerScrollListener extends GestureDetector.SimpleOnGestureListener {

    final ContainerOverlayView overlay;

    ContainerScrollListener(ContainerOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        overlay.scrollHandled = false;
        overlay.scrollOffset = 0;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return overlay.handleScroll(distanceX, distanceY);
    }
}
