/*
 * Posted by processPartRequest when a part cannot be stored; it reports a null error to the part's
 * callback.
 */
package com.ralsavia.reader.util.cache2;

class PartFailedRunnable implements Runnable {

	final IssueManager cache;
	final PendingCallback part;
	
	PartFailedRunnable(IssueManager cache, PendingCallback part) {
		this.cache = cache;
		this.part = part;
	}
	
	@Override
	public void run() {
		part.getCallback().onError(null);
	}
	
}
