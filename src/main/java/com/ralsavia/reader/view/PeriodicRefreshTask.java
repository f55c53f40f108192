package com.ralsavia.reader.view;

/**
 * While the scheduler runs (the reader is zoomed), asks the visible pages for their zoomed
 * images and runs again a second later.
 */
class PeriodicRefreshTask implements Runnable {

	final PPReaderView reader;

	PeriodicRefreshTask(PPReaderView reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		// A zero start time means the scheduler has stopped, so the task ends without posting
		// itself again.
		if (reader.schedulerStartTime != 0) {
			reader.setAdjacentPagesSelected(true);
			reader.handler.postDelayed(this, 1000);
		}
	}
}
