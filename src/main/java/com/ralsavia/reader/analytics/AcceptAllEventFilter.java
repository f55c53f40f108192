/*
 * EventFilter that admits every event id, null included, by returning true.
 */
package com.ralsavia.reader.analytics;

public class AcceptAllEventFilter implements EventFilter {

    @Override
    public boolean accept(String eventId) {
        return true;
    }
}
