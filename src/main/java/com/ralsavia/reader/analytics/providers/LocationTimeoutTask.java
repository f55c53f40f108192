/*
 * Timer task that fires when a location request takes too long. It sends the pending event without
 * coordinates through the listener's provider, then marks the listener as timed out so that a
 * later fix does not send the event again.
 */
package com.ralsavia.reader.analytics.providers;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {
    final WebTrekkLocationListener listener;
    final PPWebTrekkAnalyticsProvider owner;
    final String eventName;
    final String eventValue;

    LocationTimeoutTask(WebTrekkLocationListener listener, PPWebTrekkAnalyticsProvider owner, String eventName, String eventValue) {
        this.listener = listener;
        this.owner = owner;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    @Override
    public void run() {
        listener.owner.sendTrackedEvent(eventName, eventValue, null);
        listener.timedOut = true;
    }
}
