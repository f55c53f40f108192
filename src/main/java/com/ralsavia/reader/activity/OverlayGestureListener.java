/*
 * Passes down and tap events to the interstitial overlay container found in the owner's layout,
 * and turns fast horizontal flings into swipe calls on the owner's activity. Each handler looks
 * the overlay up again by id rather than caching it.
 */
package com.ralsavia.reader.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.android.mediaworld.R;

class OverlayGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final ReaderFragmentAddListener owner;

	OverlayGestureListener(ReaderFragmentAddListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		View overlayLayout = owner.layout.findViewById(R.id.interstitial_overlay_container);
    	overlayLayout.onTouchEvent(motionEvent);
		// Returning true from onDown lets the gesture detector go on to report the later taps and
		// flings.
		return true;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		View overlayLayout = owner.layout.findViewById(R.id.interstitial_overlay_container);
    	overlayLayout.onTouchEvent(motionEvent);
		// The overlay sees the tap, but false leaves the event unconsumed.
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		View overlayLayout = owner.layout.findViewById(R.id.interstitial_overlay_container);
    	overlayLayout.onTouchEvent(motionEvent);
		return false;
	}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
    	// only horizontal flings faster than the threshold count as a swipe
        if (vX > 300.0F) {
        	// For example, a velocity of 450 reports onSwipe(true) and -450 reports
        	// onSwipe(false).
        	owner.activity.onSwipe(true);
            return true;
        } else if (vX < -300.0F) {
        	owner.activity.onSwipe(false);
            return true;
        }
        // Any speed from -300 to 300 inclusive is left unhandled.
        return false;
    }
}
