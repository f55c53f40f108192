package com.ralsavia.reader.view;

import android.view.ViewTreeObserver;

/**
 * One-shot layout listener: once the pages of a new issue are laid out, adds the layouts of
 * their layer annotations.
 */
class IssueLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PPReaderView reader;
	final ViewTreeObserver observer;

	IssueLayoutListener(PPReaderView reader, ViewTreeObserver observer) {
		this.reader = reader;
		this.observer = observer;
	}

	@Override
	public void onGlobalLayout() {
		// The stored observer may be dead after reattachment, and removing through a dead one
		// throws. The reader's current observer is used then.
		ViewTreeObserver vto = observer.isAlive() ? observer : reader.getViewTreeObserver();
		// Removed before loading so annotations load only once, even if loading triggers another
		// layout.
		vto.removeGlobalOnLayoutListener(this);
		reader.loadAnnotations();
	}
}
