/*
 * Forwards every touch on the asset overlay's touch view to the owner's gesture detector and
 * returns whether it consumed the event.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final AssetOverlayView owner;

	GestureTouchListener(AssetOverlayView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}
}
