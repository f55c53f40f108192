/*
 * On a confirmed single tap, pauses the audio overlay if it is playing, otherwise starts it, then
 * returns the default listener result.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapToggleListener extends GestureDetector.SimpleOnGestureListener {
	final AudioOverlayView controller;

	TapToggleListener(AudioOverlayView controller) {
		this.controller = controller;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(controller.isPlaying()) {
			controller.pause();
		} else {
			controller.play();
		}
		return super.onSingleTapConfirmed(e);
	}
}
