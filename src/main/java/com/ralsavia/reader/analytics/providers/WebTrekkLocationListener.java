/*
 * Location listener that delivers one pending event when a fix arrives, racing a 5-second timer
 * that sends the event without coordinates. The timeout task sets timedOut, which this listener
 * checks before sending. Every fix it receives, even one after the timeout, is stored as the
 * provider's lastLocation for later events.
 */
package com.ralsavia.reader.analytics.providers;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;

class WebTrekkLocationListener implements LocationListener {
    final PPWebTrekkAnalyticsProvider owner;
    /**
     * Set by LocationTimeoutTask after it has sent the event. Once it is true, a later fix only
     * updates lastLocation.
     */
    boolean timedOut;
    private final String event;
    private final String eventValue;
    private final Timer timeoutTimer;


    public WebTrekkLocationListener(PPWebTrekkAnalyticsProvider owner, String event, String eventValue) {
        this.owner = owner;
        timedOut = false;
        this.event = event;
        this.eventValue = eventValue;
        // Each listener gets its own Timer. The timer is cancelled when a fix arrives before the
        // timeout.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new LocationTimeoutTask(this, owner, event, eventValue),
                5000) ; // ms
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("ReaderApp", "WebTrekkLocationListener.onLocationChanged - " + location);
        if (!timedOut) {
            timeoutTimer.cancel();
            owner.sendTrackedEvent(event, eventValue, location);
        }
        owner.lastLocation = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("ReaderApp", "WebTrekkLocationListener.onProviderDisabled - " + provider);

    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("ReaderApp", "WebTrekkLocationListener.onProviderEnabled - " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("ReaderApp", "WebTrekkLocationListener.onStatusChanged - " + provider);
    }
}
