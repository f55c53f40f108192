/*
 * A yes/no check per event id; AnalyticsManager attaches one to a tracker through setEventFilter.
 */
package com.ralsavia.reader.analytics;

public interface EventFilter {
    boolean accept(String eventId);
}
