/*
 * Captures an issue, a page number and a category. When run, it reports a page read with those
 * three values to each listener in the manager's trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

import java.util.Iterator;

/**
 * Calls trackPageRead(issue, page, category) on every registered listener.
 */
class NotifyListenersIssueIntString implements Runnable {
	
	final AnalyticsManager tracker;
	
	final Issue issue;
	final int page;
	final String category;
	
	NotifyListenersIssueIntString(AnalyticsManager tracker, final Issue issueEntity, final int pageNum, final String category) {
		this.tracker = tracker;
		this.issue = issueEntity;
		// The page number is stored as given, with no range check here.
		this.page =pageNum;
		this.category = category;
	}
	
	@Override
	public void run() {
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackPageRead(issue, page, category);
		}
	}
	
}
