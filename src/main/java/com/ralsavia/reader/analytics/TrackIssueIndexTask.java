/*
 * Scheduled by AnalyticsManager.trackIssueIndex. One second later it calls cancelRead with the
 * issue and index on every tracker then in the trackers map.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

class TrackIssueIndexTask implements Runnable {
    final AnalyticsManager analytics;

    final Issue issue;
    final int index;

    TrackIssueIndexTask(AnalyticsManager analytics, Issue issue, int index) {
        this.analytics = analytics;
        this.issue = issue;
        this.index = index;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.cancelRead(issue, index);
        }
    }
}
