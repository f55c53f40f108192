package com.ralsavia.reader.util.cache2;

/**
 * Processes the pending parts of the issue one by one until the queue is empty.
 */
class QueueDrainRunnable implements Runnable {

	final IssueManager cache;
	
	QueueDrainRunnable(IssueManager cache) {
		this.cache = cache;
	}
	
	
	@Override
	public void run()
	{
		// Synch  privately on this object to check if the queue is empty (it can change...)
		synchronized (this) {
			while ( cache.pendingParts != null && cache.pendingParts.size() > 0)
			{
				if ( cache.pendingParts != null && cache.pendingParts.size() > 0)
				{
					// Signal the busy state, this is a flag
					cache.queueRunning = true;
					
					// Parts are taken from the head, which is where renderBitmap places
					// prioritised parts.
					PendingCallback pr = cache.pendingParts.remove(0);
					if (pr != null) {
						cache.processPartRequest(pr);
					}
				}
			}
			// Loop is finished: we can close it
			cache.queueRunning = false;
		}
	}

}
