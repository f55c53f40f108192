package com.ralsavia.reader.model.state;

import com.ralsavia.reader.util.DoneCallback;

/**
 * State reached once the context has been initialized.
 */
public class InitializedState implements State {

    /**
     * The context.
     */
    private final StateContext context;

    /**
     * Constructs a new {@code InitializedState} object.
     * @param context the context
     */
    public InitializedState(StateContext context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "INITIALIZED";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void runPending(DoneCallback callback) {
        // nothing to do.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleEvent(String event) {
        // "created" is a plain string with no Event constant. Any other event except STOP is
        // ignored while initialized.
        if (event.equals("created")) {
            context.setState(new CreatedState(context));
        } else if (event.equals(Event.STOP.getValue())) {
            context.setState(new StoppedState(context));
            context.onStopped();
        }
    }
}
