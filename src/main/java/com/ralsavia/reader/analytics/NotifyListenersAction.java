/*
 * Stores an action key and its parameter map. When run, it hands both unchanged to each listener
 * in the manager's trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;
import java.util.Map;

/**
 * Calls trackAction(key, params) on every registered listener.
 */
class NotifyListenersAction implements Runnable {
	
	final AnalyticsManager tracker;
	final String key;
	final Map<String, Object> params;

    NotifyListenersAction(AnalyticsManager tracker, final String key, final Map<String, Object> params) {
		this.tracker = tracker;
		this.key = key;
		this.params = params;
	}
	
	@Override
	public void run() {
		// Listeners are called in the map's iteration order, and one that throws stops the loop
		// for the rest.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackAction(key, params);
		}
	}
	
}
