/*
 * Runs after DelayedReceiver's one-second delay and shows the splash through that receiver's host.
 */
package com.ralsavia.reader.util.sidebar;

class DelayedRunnable implements Runnable {
	
	final DelayedReceiver receiver;
	
	DelayedRunnable(DelayedReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.This.showSplash();
	}	
}
