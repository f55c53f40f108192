/*
 * Receiver callback that forwards each orientation value to the analytics manager's onPageChanged,
 * so an orientation change is reported as a page change.
 */
package com.ralsavia.reader.analytics.service;

import com.ralsavia.reader.receiver.OrientationListener;

class OrientationChangeCallback implements OrientationListener {
    final PPAnalyticsService service;

    OrientationChangeCallback(PPAnalyticsService service) {
        this.service = service;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        service.analyticsManager.onPageChanged(orientation);
    }
}
