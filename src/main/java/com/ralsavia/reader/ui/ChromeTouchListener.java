/*
 * Filters touches for the reader chrome, passing them to the gesture detector built in
 * ReaderChromeController.setupTouchArea; the detector's result says whether the touch was
 * consumed.
 */
package com.ralsavia.reader.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touches, except move events, to the shared gesture detector.
 */
class ChromeTouchListener implements View.OnTouchListener {

    final ReaderChromeController controller;
    final GestureDetector gestureDetector;

    ChromeTouchListener(ReaderChromeController controller, GestureDetector gestureDetector) {
        this.controller = controller;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits first; excluded actions return false without
        // reaching the detector.
        return (event.getAction() & MotionEvent.ACTION_MASK) != 2 && gestureDetector.onTouchEvent(event);
    }
}
