/*
 * Touch handler for the 360 view. It maps down, move and up events to startDrag, drag and
 * onTouchEnd, then always passes the event to the gesture detector so taps are still recognised.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.MotionEvent;
import android.view.View;

class ThreesixtyTouchListener implements View.OnTouchListener {
    private final ThreesixtyOverlayView threesixtyView;

    ThreesixtyTouchListener(ThreesixtyOverlayView threesixtyView) {
        this.threesixtyView = threesixtyView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer-index bits; other actions, such as cancel or a second pointer
        // going down, reach only the gesture detector.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                threesixtyView.startDrag(event);
                break;

            case MotionEvent.ACTION_UP:
                threesixtyView.onTouchEnd(event);
                break;

            case MotionEvent.ACTION_MOVE:
                threesixtyView.drag(event);
                break;
        }

        // Whether the touch counts as consumed depends only on the detector's answer.
        return threesixtyView.gestureDetector.onTouchEvent(event);
    }
}
