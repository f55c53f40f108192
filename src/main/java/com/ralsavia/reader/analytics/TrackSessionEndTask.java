/*
 * Scheduled by AnalyticsManager.trackAppClose. When it runs, it calls refreshUserState on each
 * tracker registered at that time.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackSessionEndTask implements Runnable {
    final AnalyticsManager analytics;

    TrackSessionEndTask(AnalyticsManager analytics) {
        this.analytics = analytics;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.refreshUserState();
        }
    }
}
