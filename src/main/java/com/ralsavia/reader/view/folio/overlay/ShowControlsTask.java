package com.ralsavia.reader.view.folio.overlay;

/**
 * Despite its name, this task starts playback.
 */
class ShowControlsTask implements Runnable {
	final AudioOverlayView controller;

	ShowControlsTask(AudioOverlayView controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Despite the task name, this only starts playback.
		controller.play();
	}
}
