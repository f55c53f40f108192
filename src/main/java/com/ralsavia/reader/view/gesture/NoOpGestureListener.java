/*
 * Gesture listener that handles no gesture; the reader view passed to it is not kept.
 */
package com.ralsavia.reader.view.gesture;

import android.view.GestureDetector;

import com.ralsavia.reader.view.PPReaderView;

public class NoOpGestureListener extends GestureDetector.SimpleOnGestureListener {

	public NoOpGestureListener(PPReaderView view) {
	}
}
