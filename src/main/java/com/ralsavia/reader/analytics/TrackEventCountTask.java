/*
 * Built by AnalyticsManager.trackEventCount and run on its scheduler thread. It forwards category,
 * action and count to startTimedEvent on every tracker in the map at run time, in HashMap
 * iteration order.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackEventCountTask implements Runnable {
    final AnalyticsManager analytics;

    final String category;
    final String action;
    final int count;

    TrackEventCountTask(AnalyticsManager analytics, String category, String action, int count) {
        this.analytics = analytics;
        this.category = category;
        this.action = action;
        this.count = count;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.startTimedEvent(category, action, count);
        }
    }
}
