/*
 * Click handler for a tool button: it dims the tool buttons, then selects the stroke tool named by
 * pageName on the reader view.
 */
package com.ralsavia.reader.view.gesture;

import android.view.View;

import com.ralsavia.reader.view.PPReaderView;

public class ReaderClickListener implements View.OnClickListener {

	private final PPReaderView readerView;
	private final String pageName;

	public ReaderClickListener(PPReaderView readerView, String pageName) {
		this.readerView = readerView;
		this.pageName = pageName;
	}

	@Override
	public void onClick (View view) {
		readerView.dimToolButtons();
		readerView.setStrokeTool(pageName);
	}
}
