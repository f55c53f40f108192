package com.ralsavia.reader.model.state;

import com.ralsavia.reader.util.DoneCallback;

/**
 * Final state: ignores every event.
 */
public class StoppedState implements State {

    /**
     * Constructs a new {@code StoppedState} object.
     * @param context the context
     */
    public StoppedState(StateContext context) {
        // nothing to do.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "STOPPED";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void runPending(DoneCallback callback) {
        // Nothing to do.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleEvent(String event) {
        // Nothing to do.
    }
}
