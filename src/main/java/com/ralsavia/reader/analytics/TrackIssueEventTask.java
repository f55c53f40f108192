/*
 * Created by AnalyticsManager.trackIssueEvent, which stores its title as label. On the scheduler
 * thread it calls stopRead on each tracker registered at run time, so trackers added during the
 * delay are included.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

class TrackIssueEventTask implements Runnable {
    final AnalyticsManager analytics;

    final Issue issue;
    final int index;
    final String label;

    TrackIssueEventTask(AnalyticsManager analytics, Issue issue, int index, String label) {
        this.analytics = analytics;
        this.issue = issue;
        this.index = index;
        this.label = label;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.stopRead(issue, index, label);
        }
    }
}
