/*
 * Holds an ad-skip key and value. When run, it reports the skip to each listener in the manager's
 * trackers map, which is read at run time rather than at construction.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackAdSkip(key, value) on every registered listener.
 */
class NotifyListenersAdSkip implements Runnable {
	
	final AnalyticsManager tracker;
	final String key;
	final String value;
	
	NotifyListenersAdSkip(AnalyticsManager tracker, final String key, final String value) {
		this.tracker = tracker;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		// One listener throwing stops the rest.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackAdSkip(key, value);
		}
	}
	
}
