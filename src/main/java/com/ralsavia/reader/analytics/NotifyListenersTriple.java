/*
 * Holds key, value and extra. When run, it reports them as a labelled event, in that argument
 * order, to each listener in the manager's trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackLabeledEvent(key, value, extra) on every registered listener.
 */
class NotifyListenersTriple implements Runnable {
	
	final AnalyticsManager tracker;
	final String key;
	final String value;
	final String extra;

    NotifyListenersTriple(AnalyticsManager tracker, final String key, final String value, final String extra) {
		this.tracker = tracker;
		this.key = key;
		this.value = value;
		this.extra = extra;
	}
	
	@Override
	public void run() {
		// Listeners are visited in the map's iteration order.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackLabeledEvent(key, value, extra);
		}
	}
}
