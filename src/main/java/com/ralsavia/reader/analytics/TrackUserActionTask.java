/*
 * Scheduled by AnalyticsManager.trackUserAction, which stores the category as name and the action
 * as value. When the task runs, both go to trackDetail on every tracker registered at that moment.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackUserActionTask implements Runnable {
    final String name;
    final String value;
    final AnalyticsManager analytics;

    TrackUserActionTask(AnalyticsManager analytics, String name, String value) {
        this.analytics = analytics;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackDetail(name, value);
        }
    }
}
