/*
 * Forwards each touch to the audio overlay's gesture detector and returns whether the detector
 * consumed it.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
	final AudioOverlayView controller;

	OverlayTouchListener(AudioOverlayView controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return controller.gestureDetector.onTouchEvent(event);
	}
}
