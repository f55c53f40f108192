/*
 * Holds a single key and, when run, reports it as a view to each listener in the manager's
 * trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackView(key) on every registered listener.
 */
class NotifyListenersView implements Runnable {
	
	final AnalyticsManager tracker;
	final String key;
	
	NotifyListenersView(AnalyticsManager tracker, final String key) {
		this.tracker = tracker;
		this.key = key;
	}
	
	@Override
	public void run() {
		// With no listeners there are no calls and no error.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackView(key);
		}
	}
	
}
