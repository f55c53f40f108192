/*
 * Scheduled by AnalyticsManager.trackStateChange, which stores the category as name and the action
 * as value. When the task runs, both go to trackAdStart on every registered tracker.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackStateChangeTask implements Runnable {
    final String name;
    final String value;
    final AnalyticsManager analytics;

    TrackStateChangeTask(AnalyticsManager analytics, String name, String value) {
        this.analytics = analytics;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackAdStart(name, value);
        }
    }
}
