package com.ralsavia.reader.view.gesture;

import android.view.View;

import com.ralsavia.reader.view.PPReaderView;

/**
 * A colour circle of the drawer: selects its colour for the strokes.
 */
public class PageClickListener implements View.OnClickListener {

	private final PPReaderView readerView;
	private final int color;

	public PageClickListener(PPReaderView readerView, int color) {
		this.readerView = readerView;
		this.color = color;
	}

	@Override
	public void onClick(View view) {
		// The colour is fixed when the listener is built, one listener per circle.
		readerView.selectStrokeColor(color);
	}
}
