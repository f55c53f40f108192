package com.ralsavia.reader.activity;

import android.view.View;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;

/**
 * The PDF reader's menu (page-turn buttons and page label): shows, hides and refreshes it.
 */
class PdfReaderController {

	final PPPdfReaderActivity activity;
	final View menu;

	PdfReaderController(PPPdfReaderActivity activity, View menu) {
		this.activity = activity;
		this.menu = menu;
	}

	boolean isMenuShown() {
		return menu.getVisibility() == View.VISIBLE;
	}

	void showMenu() {
		menu.setVisibility(View.VISIBLE);
	}

	void hideMenu() {
		// INVISIBLE, not GONE: the menu keeps its space, so the layout does not shift when it
		// toggles.
		menu.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the current page and the page count, e.g. "3 / 12".
	 */
	void refresh() {
		TextView label = (TextView) menu.findViewById(R.id.pdf_reader_page_label);
		// The menu view must contain pdf_reader_page_label. The label is looked up on each
		// refresh.
		label.setText(activity.getCurrentPage() + " / " + activity.getPageCount());
	}
}
