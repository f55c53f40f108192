/*
 * Holds the path and data map that buildHit produces for the provider's tracking calls. The map is
 * kept by reference, not copied.
 */
package com.ralsavia.reader.analytics.providers;

import java.util.Map;

class AdobeHit {

    private final String path;

    private final Map<String, Object> data;

    final AdobeAnalyticsProvider owner;

    public AdobeHit(AdobeAnalyticsProvider owner, String path,
            Map data) {
        this.owner = owner;
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
