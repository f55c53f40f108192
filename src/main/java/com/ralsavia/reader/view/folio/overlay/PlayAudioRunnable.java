package com.ralsavia.reader.view.folio.overlay;

/**
 * Starts playback of the audio overlay.
 */
class PlayAudioRunnable implements Runnable {
	final AudioOverlayView controller;

	PlayAudioRunnable(AudioOverlayView controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Wraps play so it can be posted and run later.
		controller.play();
	}
}
