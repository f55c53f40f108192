/*
 * Marks the state after initialization: a "started" event moves to StartedState, a stop event
 * moves to StoppedState, and other events are ignored.
 */
package com.ralsavia.reader.model.state;

import com.ralsavia.reader.util.DoneCallback;

/**
 * State reached once the context has been created.
 */
public class CreatedState implements State {

    /**
     * The context.
     */
    private final StateContext context;

    /**
     * Constructs a new {@code CreatedState} object.
     * @param context the context
     */
    public CreatedState(StateContext context) {
        this.context = context;

        // The start event runs inside the constructor, before this object can have been set as the
        // context's state, so the onStart callback still sees the previous state as current.
        if (this.context.isReady()) {
            handleEvent(Event.START.getValue());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "CREATED";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void runPending(DoneCallback callback) {
        callback.onDone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleEvent(String event) {
        // The new state is set before onStarted runs, so that callback already sees StartedState.
        if (event.equals("started")) {
            context.setState(new StartedState(context));
            context.onStarted();
        } else if (event.equals(Event.START.getValue())) {
            context.invokeCallback("onStart");
        } else if (event.equals(Event.STOP.getValue())) {
            context.setState(new StoppedState(context));
            context.onStopped();
        }
    }
}
