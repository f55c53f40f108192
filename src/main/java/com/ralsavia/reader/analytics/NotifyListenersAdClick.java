/*
 * Records an ad-click key and value at construction. When run, it reports them as an ad click to
 * each listener in the manager's trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackAdClick(key, value) on every registered listener.
 */
class NotifyListenersAdClick implements Runnable {
	
	final AnalyticsManager tracker;
	final String key;
	final String value;
	
	NotifyListenersAdClick(AnalyticsManager tracker, final String key, final String value) {
		this.tracker = tracker;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		// An exception from one listener ends the loop before the remaining ones are called.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackAdClick(key, value);
		}
	}
	
}
