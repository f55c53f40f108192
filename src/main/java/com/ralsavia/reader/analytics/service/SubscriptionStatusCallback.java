/*
 * Receiver callback that passes each reported subscription status to the analytics manager's
 * setTrackingEnabled, so tracking is switched on or off with the subscription state.
 */
package com.ralsavia.reader.analytics.service;

import com.ralsavia.reader.receiver.SubscriptionStatusListener;

class SubscriptionStatusCallback implements SubscriptionStatusListener {
    final PPAnalyticsService service;

    SubscriptionStatusCallback(PPAnalyticsService service) {
        this.service = service;
    }

    @Override
    public void onSubscriptionStatusChanged(boolean isSubscribed) {
        service.analyticsManager.setTrackingEnabled(isSubscribed);
    }
}
