/*
 * Forwards every touch event on the widget to its gesture detector and returns the detector's
 * result as the consumed flag.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

import android.view.MotionEvent;
import android.view.View;

class YouTubeTouchListener implements View.OnTouchListener {
	final YouTubeWidgetView widget;

	YouTubeTouchListener(final YouTubeWidgetView ywv) {
		this.widget = ywv;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return widget.gestureDetector.onTouchEvent(event);
	}
}
