/*
 * Scheduled by AnalyticsManager.setLoggingEnabled. When it runs, it passes the enabled flag to
 * setOnlineStatus on each tracker registered at that moment.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackLoggingTask implements Runnable {
    final AnalyticsManager analytics;

    final boolean enabled;

    TrackLoggingTask(AnalyticsManager analytics, boolean enabled) {
        this.analytics = analytics;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.setOnlineStatus(enabled);
        }
    }
}
