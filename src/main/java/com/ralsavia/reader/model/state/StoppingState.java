package com.ralsavia.reader.model.state;

import com.ralsavia.reader.util.DoneCallback;

/**
 * State reached while the context is stopping.
 */
public class StoppingState implements State {

    /**
     * The context.
     */
    private final StateContext context;

    /**
     * Constructs a new {@code StoppingState} object.
     * @param context the context
     */
    public StoppingState(StateContext context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "STOPPING";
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
        // "stopped" confirms the stop requested by onStop and ends in the final state.
        if (event.equals("stopped")) {
            context.setState(new StoppedState(context));
            context.onStopped();
        } else if (event.equals(Event.START.getValue())) {
            context.setState(new CreatedState(context));
            context.invokeCallback("onStart");
        }
    }
}
