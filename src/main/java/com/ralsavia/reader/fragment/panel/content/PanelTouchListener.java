/*
 * Passes every touch on the panel's content view to the gesture detector and always returns true,
 * so the view consumes the whole gesture.
 */
package com.ralsavia.reader.fragment.panel.content;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

/* package */ class PanelTouchListener implements View.OnTouchListener {
	
	final ContentPanelFragment panel;
	final GestureDetectorCompat gestureDetector;
	
	/* package */ PanelTouchListener(ContentPanelFragment panel,
			GestureDetectorCompat gestureDetector) {
		this.panel = panel;
		this.gestureDetector= gestureDetector;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
