/*
 * Holds an ad-error key and value. When run, it forwards them unchanged to every listener found in
 * the manager's trackers map at that moment.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackAdError(key, value) on every registered listener.
 */
class NotifyListenersAdError implements Runnable {
	
	final AnalyticsManager tracker;
	final String key;
	final String value;
	
	NotifyListenersAdError(AnalyticsManager tracker, final String key, final String value) {
		this.tracker = tracker;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		// Calls follow the map's value iteration order.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackAdError(key, value);
		}
	}
	
}
