/*
 * Scheduled by AnalyticsManager.trackLabeledEvent, which passes its action, label and category in
 * that order, so they are stored here as category, action and label. When it runs, it forwards
 * them in that order to trackSection on each tracker.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackTripleTask implements Runnable {
    final AnalyticsManager analytics;

    final String category;
    final String action;
    final String label;

    TrackTripleTask(AnalyticsManager analytics, String category, String action, String label) {
        this.analytics = analytics;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackSection(category, action, label);
        }
    }
}
