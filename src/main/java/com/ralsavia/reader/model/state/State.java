package com.ralsavia.reader.model.state;

import com.ralsavia.reader.util.DoneCallback;

/**
 * Represents a state of the current context.
 */
public interface State {

    /**
     * Returns the name of the state.
     * @return the name of the state.
     */
    String getName();

    /**
     * Runs tasks.
     * @param callback the callback to call.
     */
    void runPending(DoneCallback callback);

    /**
     * Handles the event received by the context.
     * @param event the received event
     */
    void handleEvent(String event);
}
