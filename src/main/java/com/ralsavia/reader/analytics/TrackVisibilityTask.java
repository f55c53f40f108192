/*
 * Scheduled by AnalyticsManager.setTrackingEnabled, whose enabled flag is stored as visible. When
 * the task runs, the flag is passed to setSubscriber on each registered tracker.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackVisibilityTask implements Runnable {
    final AnalyticsManager analytics;

    final boolean visible;

    TrackVisibilityTask(AnalyticsManager analytics, boolean visible) {
        this.analytics = analytics;
        this.visible = visible;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.setSubscriber(visible);
        }
    }
}
