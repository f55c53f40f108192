package com.ralsavia.reader.analytics;

/**
 * An event tracked before the manager has started; flushPendingEvents sends it through trackEvent.
 */
class PendingEvent {
    /**
     * Both values are kept as given, so the flush sends exactly what was tracked earlier.
     */
    private final String category;
    private final String action;

    PendingEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    String getCategory() {
        return category;
    }

    String getAction() {
        return action;
    }
}
