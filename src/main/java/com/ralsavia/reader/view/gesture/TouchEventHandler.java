/*
 * Single callback through which each gesture listener receives raw MotionEvents.
 */
package com.ralsavia.reader.view.gesture;

import android.view.MotionEvent;

public interface TouchEventHandler {
	public void onTouchEvent(MotionEvent ev);
}
