/*
 * Created by AnalyticsManager.trackIssueEventLabel, whose title argument is stored here as label.
 * On the scheduler thread it calls startRead with the issue, index and label on every tracker
 * registered at that time.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.model.cache.Issue;

class TrackIssueEventAltTask implements Runnable {
    final AnalyticsManager analytics;

    final Issue issue;
    final int index;
    final String label;

    TrackIssueEventAltTask(AnalyticsManager analytics, Issue issue, int index, String label) {
        this.analytics = analytics;
        this.issue = issue;
        this.index = index;
        this.label = label;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.startRead(issue, index, label);
        }
    }
}
