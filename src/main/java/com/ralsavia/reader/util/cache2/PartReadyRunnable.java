/*
 * Posted by processPartRequest after a part is copied into the issue directory, to run that part's
 * callback.
 */
package com.ralsavia.reader.util.cache2;

class PartReadyRunnable implements Runnable {

	final IssueManager cache;
	final PendingCallback part;
	
	PartReadyRunnable(IssueManager cache, PendingCallback part) {
		this.cache = cache;
		this.part = part;
	}
	
	@Override
	public void run() {
		part.invokeCallback();
	}
	
}
