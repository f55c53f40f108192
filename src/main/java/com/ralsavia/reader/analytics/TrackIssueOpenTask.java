/*
 * Scheduled by AnalyticsManager.trackIssueOpen. When it runs, it calls trackDownload with the
 * captured issue on every tracker registered at that time.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

class TrackIssueOpenTask implements Runnable {
    final AnalyticsManager analytics;

    final Issue issue;

    TrackIssueOpenTask(AnalyticsManager analytics, Issue issue) {
        this.analytics = analytics;
        this.issue = issue;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackDownload(issue);
        }
    }
}
