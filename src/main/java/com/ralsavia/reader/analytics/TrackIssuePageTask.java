/*
 * Scheduled by AnalyticsManager.trackIssuePageDetail, which captures the issue, category, action,
 * label and page index at call time. One second later it calls trackVideo with all five values on
 * each tracker in the shared map, in HashMap order, which has no defined sequence.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

class TrackIssuePageTask implements Runnable {
    final AnalyticsManager analytics;

    final Issue issue;
    final String category;
    final String action;
    final String label;
    final int pageIndex;

    TrackIssuePageTask(AnalyticsManager analytics, Issue issue, String category, String action, String label, int pageIndex) {
        this.analytics = analytics;
        this.issue = issue;
        this.category = category;
        this.action = action;
        this.label = label;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackVideo(issue, category, action, label, pageIndex);
        }
    }
}
