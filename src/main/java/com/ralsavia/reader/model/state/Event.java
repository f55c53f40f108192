package com.ralsavia.reader.model.state;

/**
 * Events that can be sent to a state.
 */
public enum Event {

    /**
     * Start event.
     */
    START("start"),

    /**
     * Stop event.
     */
    STOP("stop"),

    /**
     * Pause event.
     */
    PAUSE("pause"),

    /**
     * Resume event.
     */
    RESUME("resume");

    /**
     * String value of the action.
     */
    private final String value;

    /**
     * Constructor.
     * @param value the string value of the action
     */
    private Event(String value) {
        // Each constant carries the lowercase string that the states compare against in
        // handleEvent, so changing a value changes which events the states recognise.
        this.value = value;
    }

    /**
     * Returns the string value of the action.
     * @return the string value of the action
     */
    public String getValue() {
        return value;
    }
}
