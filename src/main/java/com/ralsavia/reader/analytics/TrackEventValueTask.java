/*
 * Built by AnalyticsManager.trackEventWithValue. After the one-second delay it calls
 * stopTimedEvent with the captured category, action and value on each tracker in the shared
 * trackers map at that moment.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackEventValueTask implements Runnable {
    final AnalyticsManager analytics;

    final String category;
    final String action;
    final int value;

    TrackEventValueTask(AnalyticsManager analytics, String category, String action, int value) {
        this.analytics = analytics;
        this.category = category;
        this.action = action;
        this.value = value;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.stopTimedEvent(category, action, value);
        }
    }
}
