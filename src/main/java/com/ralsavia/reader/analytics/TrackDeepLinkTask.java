/*
 * Scheduled by AnalyticsManager.trackDeepLink. One second later it passes the pptrack value and
 * the cleaned URL to trackNamedEvent on each tracker registered when it runs, not when it was
 * created.
 */
package com.ralsavia.reader.analytics;

import com.ralsavia.reader.analytics.providers.AnalyticsListener;

class TrackDeepLinkTask implements Runnable {
    final String pptrackValue;
    final String url;
    final AnalyticsManager analytics;

    TrackDeepLinkTask(AnalyticsManager analytics, String pptrackValue, String url) {
        this.analytics = analytics;
        this.pptrackValue = pptrackValue;
        this.url = url;
    }

    @Override
    public void run() {
        for (AnalyticsListener l : analytics.trackers.values()) {
            l.trackNamedEvent(pptrackValue, url);
        }
    }
}
