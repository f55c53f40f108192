/*
 * Receiver callback that records an app close through the service's analytics manager whenever the
 * current user changes.
 */
package com.ralsavia.reader.analytics.service;

import com.ralsavia.reader.receiver.CurrentUserListener;

class CurrentUserChangeCallback implements CurrentUserListener {
    final PPAnalyticsService service;

    CurrentUserChangeCallback(PPAnalyticsService service) {
        this.service = service;
    }

    @Override
    public void onCurrentUserChanged() {
        service.analyticsManager.trackAppClose();
    }
}
