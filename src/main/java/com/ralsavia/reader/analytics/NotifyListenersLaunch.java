/*
 * Carries no event data. When run, it reports a launch to each listener in the manager's trackers
 * map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackLaunch() on every registered listener.
 */
class NotifyListenersLaunch implements Runnable {
	
	final AnalyticsManager tracker;

    NotifyListenersLaunch(AnalyticsManager tracker) {
		this.tracker = tracker;
	}
	
	@Override
	public void run() {
		// With no listeners registered, the loop does nothing.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackLaunch();
		}
	}
	
}
