/*
 * Receiver callback that passes each connectivity change's noConnectivity flag directly into the
 * analytics manager's setLoggingEnabled.
 */
package com.ralsavia.reader.analytics.service;

import com.ralsavia.reader.receiver.NetworkListener;

class NetworkChangeCallback implements NetworkListener {
    final PPAnalyticsService service;

    NetworkChangeCallback(PPAnalyticsService service) {
        this.service = service;
    }

    @Override
    public void onConnectivityChanged(boolean noConnectivity) {
        service.analyticsManager.setLoggingEnabled(noConnectivity);
    }
}
