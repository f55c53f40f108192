package com.ralsavia.reader.fragment.contentbox;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.DebugUtils;

/**
 * Opens the content on a confirmed single tap, provided the finger moved less than 5 dp on both
 * axes.
 */
class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private float downX;
    private float downY;
    /**
     * Converted once per listener, so the threshold is in pixels for the current display.
     */
    private final int slop = PPApplication.dpToPx(5);
    final ContentBoxFragment owner;

    TapGestureListener(ContentBoxFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // store the down position for later use.
        downX = e.getRawX();
        downY = e.getRawY();

        // Returning true from onDown is required for the detector to report the later tap.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Discard taps whose distance between the down and up events
        // is not smaller than "slop."
        float upX = e.getRawX();
        float upY = e.getRawY();

        float diffX = Math.abs(upX - downX);
        float diffY = Math.abs(upY - downY);

        // A tap is also ignored when tapping has been disabled through setTapEnabled.
        if (diffX < slop && diffY < slop && owner.tapEnabled) {

            // At this point e contains an intended tap action.
            // Open the content
            DebugUtils.debugLog("NewsReader", "PPContentBoxFragment#onSingleTapConfirmed - TAP [" + owner.title + "]");
            owner.openContent();
        } else {
            DebugUtils.debugLog("NewsReader", "PPContentBoxFragment#onSingleTapConfirmed - FAKE TAP [" + owner.title + "]");
        }

        return true;
    }
}
