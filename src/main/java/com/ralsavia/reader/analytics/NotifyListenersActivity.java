/*
 * Captures an activity so that, when run, it can start a session on each listener in the manager's
 * trackers map, passing that same activity.
 */
package com.ralsavia.reader.analytics;

import android.app.Activity;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls startSession(activity) on every registered listener.
 */
class NotifyListenersActivity implements Runnable {
	
	final AnalyticsManager tracker;
	final Activity activity;
	
	NotifyListenersActivity(AnalyticsManager tracker, final Activity currAct) {
		this.tracker = tracker;
		this.activity = currAct;
	}
	
	@Override
	public void run() {
		// The map is read when run, not at construction, so listeners added in between are
		// included.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			AnalyticsListener pliT = listenerIter.next();
			pliT.startSession(activity);
		}
	}
}
