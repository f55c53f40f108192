package com.ralsavia.reader.view.debugoverlay;

/**
 * Adds one message to the overlay on the overlay's own thread.
 */
class AppendMessageRunnable implements Runnable {

	final DebugOverlayView view;
	final String message;

	AppendMessageRunnable(DebugOverlayView view, String message) {
		this.view = view;
		this.message = message;
	}

	@Override
	public void run() {
		// Runs on the view's thread, where the text may be changed.
		view.appendMessage(message);
	}
}
