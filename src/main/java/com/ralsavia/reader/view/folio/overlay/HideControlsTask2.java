package com.ralsavia.reader.view.folio.overlay;

/**
 * Runnable that refreshes the audio overlay.
 */
class HideControlsTask2 implements Runnable {
	final AudioOverlayView controller;

	HideControlsTask2(AudioOverlayView controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.updateOverlay();
	}
}
