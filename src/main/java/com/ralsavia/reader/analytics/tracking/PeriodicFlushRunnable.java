/*
 * Each run starts a new PeriodicFlushTask, which flushes the tracker and then reposts this
 * runnable.
 */
package com.ralsavia.reader.analytics.tracking;

class PeriodicFlushRunnable implements Runnable {
    final AnalyticsTracker tracker;

    PeriodicFlushRunnable(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }
	
	@Override
	public void run() {
		(new PeriodicFlushTask(this)).execute() ;
	}
}
