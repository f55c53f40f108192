/*
 * Touch listener that hands every event on a panel layout to the gesture detector, which decides
 * what the motion means.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
    
    final GestureDetectorCompat gestureDetector;
    final BasePanelFragment panel;

    PanelTouchListener(BasePanelFragment panel, GestureDetectorCompat gestureDetectorCompat) {
        super();
        this.panel = panel;
        gestureDetector = gestureDetectorCompat;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the detector receives the whole sequence from
        // down to up.
        return true;
    }
};
