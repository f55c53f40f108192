/*
 * Feeds each touch on a box to both its own tap detector and the optional shared detector set
 * through setGestureDetector.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final ContentBoxFragment owner;
    final GestureDetectorCompat gestureDetector;

    TouchListener(ContentBoxFragment owner, GestureDetectorCompat gestureDetector) {
        this.owner = owner;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);
        // Both detectors always receive the event, because the calls are made before combining the
        // results, so the shared detector still sees events the tap detector consumed.
        boolean hackResult = owner.gestureDetector != null &&
                owner.gestureDetector.onTouchEvent(event);
        return result || hackResult;
    }
}
