/*
 * Scheduled by AnalyticsManager.trackIssueDetail. It keeps the issue, category, action and label
 * exactly as passed and, on the scheduler thread, calls trackContent with them on each registered
 * tracker. An empty trackers map makes the run do nothing.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

class TrackIssueLabelTask implements Runnable {
    final AnalyticsManager analytics;

    final Issue issue;
    final String category;
    final String action;
    final String label;

    TrackIssueLabelTask(AnalyticsManager analytics, Issue issue, String category, String action, String label) {
        this.analytics = analytics;
        this.issue = issue;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackContent(issue, category, action, label);
        }
    }
}
