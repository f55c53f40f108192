package com.ralsavia.reader.util.cache2;

/**
 * Starts a drain thread unless the queueRunning flag says one is already active.
 */
class DrainStarter implements Runnable
{
	final IssueManager cache;
	
	DrainStarter(IssueManager cache) {
		this.cache = cache;
	}
	
	@Override
	public void run() {
				
		// Synch on this current Object instance
		synchronized (this) {
			// if the queue of the PDF download is not being drained yet
			if (!cache.queueRunning) {
				cache.queueRunning = true;
				cache.startDrainThread();
				}
		}
	}
	
}
