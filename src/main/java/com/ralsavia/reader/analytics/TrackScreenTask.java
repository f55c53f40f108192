/*
 * Sends a screen id to trackEvent on every tracker. AnalyticsManager either schedules it at once
 * or holds it in pendingScreenTask until setup ends.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackScreenTask implements Runnable {
    final String screen;
    final AnalyticsManager analytics;

    TrackScreenTask(AnalyticsManager analytics, String screen) {
        this.analytics = analytics;
        this.screen = screen;
    }

    @Override
    public void run() {
        // Empties the buffered slot without checking which task it holds.
        analytics.pendingScreenTask = null;
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackEvent(screen);
        }
    }
}
