/*
 * When run, calls trackOpening() with no arguments on each listener in the manager's trackers map.
 * Only the manager reference is stored.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackOpening() on every registered listener.
 */
class NotifyListenersFlush implements Runnable {
	
	final AnalyticsManager tracker;
	
	NotifyListenersFlush(AnalyticsManager tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		// An empty map makes this do nothing.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			AnalyticsListener pliT = listenerIter.next();
			pliT.trackOpening();
		}
	}
	
}
