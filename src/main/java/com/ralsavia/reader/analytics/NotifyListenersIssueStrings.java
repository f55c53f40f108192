/*
 * Holds an issue with a key and a value. When run, it reports a content view with them to each
 * listener in the manager's trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

import java.util.Iterator;

/**
 * Calls trackContentView(issue, key, value) on every registered listener.
 */
class NotifyListenersIssueStrings implements Runnable {
	
	final AnalyticsManager tracker;
	
	final Issue issue;
	final String key;
	final String value;
	
	NotifyListenersIssueStrings(AnalyticsManager tracker, final Issue issue, final String key, final String value) {
		this.tracker = tracker;
		this.issue = issue;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		// The map is read at run time, so a listener registered after construction still receives
		// this view.
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackContentView(issue, key, value);
		}
	}
	
}
