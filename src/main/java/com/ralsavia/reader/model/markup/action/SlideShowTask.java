/*
 * TimerTask that forwards each Timer tick to its PlaySlideShowAction, so onTimerTick runs on the
 * timer's thread.
 */
package com.ralsavia.reader.model.markup.action;

import java.util.TimerTask;

class SlideShowTask extends TimerTask {
	
	final PlaySlideShowAction owner;
	
	SlideShowTask(PlaySlideShowAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onTimerTick();
	}

}
