/*
 * Holds the last activity and, when run, ends the session on each listener in the manager's
 * trackers map with that activity.
 */
package com.ralsavia.reader.analytics;

import android.app.Activity;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls endSession(activity) on every registered listener.
 */
class NotifyListenersEndSession implements Runnable {
	
	final AnalyticsManager tracker;
	final Activity activity;
	
	NotifyListenersEndSession(AnalyticsManager tracker, final Activity lastAct) {
		this.tracker = tracker;
		this.activity = lastAct;
	}
	
	@Override
	public void run() {
		// A listener that throws leaves the later ones without an end call.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			AnalyticsListener pliT = listenerIter.next();
			pliT.endSession(activity);
		}
	}
}
