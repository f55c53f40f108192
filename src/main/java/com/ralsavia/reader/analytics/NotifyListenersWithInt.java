/*
 * Captures two strings, a number and a category. When run, it reports them as event details to
 * each listener in the manager's trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

import java.util.Iterator;

/**
 * Calls trackEventDetails(key, value, page, category) on every registered listener.
 */
class NotifyListenersWithInt implements Runnable {
	
	final AnalyticsManager tracker;
	
	final String key;
	final String value;
	final int page;
	final String category;
	
	/**
	 * Parameters map to fields by position: model to key, type to value, num to page and
	 * orientation to category.
	 */
	NotifyListenersWithInt(AnalyticsManager tracker, final String model, final String type, final int num, final String orientation) {
		this.tracker = tracker;
		this.key = model;
		this.value = type;
		this.page =num;
		this.category = orientation;
	}
	
	@Override
	public void run() {
		for (Iterator<AnalyticsListener> listenerIter = tracker.trackers.values().iterator(); listenerIter.hasNext(); ) {
			final AnalyticsListener pliT = listenerIter.next();
			pliT.trackEventDetails(key, value, page, category);
		}
	}
	
}
