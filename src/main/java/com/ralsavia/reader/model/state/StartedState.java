package com.ralsavia.reader.model.state;

import com.ralsavia.reader.util.DoneCallback;

/**
 * State reached once the context has been started.
 */
public class StartedState implements State {

    /**
     * The context.
     */
    private final StateContext context;

    /**
     * Constructs a new {@code StartedState} object.
     * @param context the context
     */
    public StartedState(StateContext context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "STARTED";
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
        // PAUSE and RESUME only forward callbacks and leave the state unchanged; no paused state
        // exists.
        if (event.equals(Event.PAUSE.getValue())) {
            context.invokeCallback("onPause");
        } else if (event.equals(Event.RESUME.getValue())) {
            context.invokeCallback("onResume");
        } else if (event.equals(Event.STOP.getValue())) {
            // STOP switches to StoppingState before invoking onStop, so the "stopped" reply that
            // follows is handled by StoppingState.
            context.setState(new StoppingState(context));
            context.invokeCallback("onStop");
        }
    }
}
