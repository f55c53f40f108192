/*
 * Runnable that calls updateOverlay on the audio overlay when executed.
 */
package com.ralsavia.reader.view.folio.overlay;

class UpdateOverlayTask implements Runnable {
	final AudioOverlayView controller;

	UpdateOverlayTask(AudioOverlayView controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.updateOverlay();
	}
}
