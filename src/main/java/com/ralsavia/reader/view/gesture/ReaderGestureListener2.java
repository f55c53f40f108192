package com.ralsavia.reader.view.gesture;

import android.view.GestureDetector;

import com.ralsavia.reader.view.PPReaderView;

public class ReaderGestureListener2 extends GestureDetector.SimpleOnGestureListener {

	public ReaderGestureListener2(PPReaderView view) {
	}
}
