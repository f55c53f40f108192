/*
 * Holds an event name, a label and a time in milliseconds.
 */
package com.ralsavia.reader.analytics.tracking;

/**
 * A named, labelled event with a timestamp; records are equal when their names are.
 */
public class EventRecord {
    private final long time;
    private final String name;
    private final String label;

    public EventRecord(final String name, final String label, final long time) {
        this.name = name ;
        this.label = label ;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        // Only names are compared, so records with different labels or times are equal. A
        // non-EventRecord or null argument gives false.
        boolean ret = obj instanceof EventRecord && ((EventRecord) obj).getName().equals(name) ;
        return ret ;
    }
}
