package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

/**
 * Created by onPageChanged. It passes the page index to each tracker's setOrientation method.
 */
class TrackPageIndexTask implements Runnable {
    final AnalyticsManager analytics;

    final int index;

    TrackPageIndexTask(AnalyticsManager analytics, int index) {
        this.analytics = analytics;
        this.index = index;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            // The index is passed through unchanged, with no bounds check against the page
            // count.
            l.setOrientation(index);
        }
    }
}
