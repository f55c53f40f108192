/*
 * Turns vertical drags and flings into calls on a panel fragment. Movement is measured in screen
 * coordinates from the gesture's initial touch.
 */
package com.ralsavia.reader.fragment.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class VerticalGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final PanelFragment callback;

    public VerticalGestureListener(PanelFragment callback) {
        this.callback = callback;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Total raw Y travel since the down event, passed both as is and negated, along with the
        // vertical fling velocity.
        float distanceY = e2.getRawY() - e1.getRawY();
        callback.handleSwipe(distanceY, -distanceY, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Uses total displacement since the down event rather than the per-call distanceY, so the
        // value grows through a drag.
        float deltaY = e2.getRawY() - e1.getRawY();
        callback.updateNavButtons(deltaY);
        // Returning the superclass result reports the event as not consumed.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
