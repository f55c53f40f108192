/*
 * Scheduled by AnalyticsManager.trackEvent once setup has started, which covers events drained by
 * flushPendingEvents. It passes the category as name and the action as value to trackKeyedEvent on
 * each tracker.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackPairTask implements Runnable {
    final String name;
    final String value;
    final AnalyticsManager analytics;

    TrackPairTask(AnalyticsManager analytics, String name, String value) {
        this.analytics = analytics;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackKeyedEvent(name, value);
        }
    }
}
