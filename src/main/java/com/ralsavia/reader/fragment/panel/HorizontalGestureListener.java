/*
 * Turns horizontal drags and flings into calls on a panel fragment. Movement is measured in screen
 * coordinates from the gesture's initial touch.
 */
package com.ralsavia.reader.fragment.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final PanelFragment callback;

    public HorizontalGestureListener(PanelFragment callback) {
        this.callback = callback;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Total raw X travel since the down event, passed both as is and negated, along with the
        // fling velocity.
        float distanceX = e2.getRawX() - e1.getRawX();
        callback.handleSwipe(distanceX, -distanceX, velocityX);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Uses total displacement since the down event rather than the per-call distanceX, so the
        // value grows through a drag.
        float deltaX = e2.getRawX() - e1.getRawX();
        callback.updateNavButtons(deltaX);
        // Returning the superclass result reports the event as not consumed.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
