/*
 * Starts playback when the gesture detector confirms a single tap, meaning no second tap followed.
 * Returning true marks the tap as consumed.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

class YouTubeTapListener extends GestureDetector.SimpleOnGestureListener {

	final YouTubeWidgetView widget;

	YouTubeTapListener(final YouTubeWidgetView ywv) {
		this.widget = ywv;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event) {
		// play video
		widget.playVideo(widget.model.getSrc());
		return true;
	}
}
