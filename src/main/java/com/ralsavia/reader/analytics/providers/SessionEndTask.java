/*
 * Runs on the provider's Timer thread two seconds after endSession. It sends the captured duration
 * as an asynchronous "session" event only when that duration is positive, then always marks the
 * provider as having no open session.
 */
package com.ralsavia.reader.analytics.providers;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Sends the delayed session report for RalsaviaAnalyticsProvider unless startSession cancels it
 * first.
 */
class SessionEndTask extends TimerTask {

    final RalsaviaAnalyticsProvider provider;
    final long sessionDuration;
    
    SessionEndTask(final RalsaviaAnalyticsProvider self, long duration) {
        super();
        provider = self;
        sessionDuration = duration;
    }

    @Override
    public void run() {
        // drop any non-positive duration
        if (sessionDuration > 0) {
            provider.app.showDebugMessage("[session]");
            final Map<String, String> data = new HashMap<String, String>();
            data.put("durationMs", String.valueOf(sessionDuration));
            provider.tracker.trackEventAsync("session", data);
        }

        // Runs even when nothing was sent, so the next startSession always records a fresh start
        // time.
        provider.sessionStart = -1;
    }

}
