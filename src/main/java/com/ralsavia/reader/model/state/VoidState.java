package com.ralsavia.reader.model.state;

import com.ralsavia.reader.util.DoneCallback;

/**
 * Initial state, before the context has been initialized.
 */
public class VoidState implements State {

    /**
     * The context.
     */
    private final StateContext context;

    /**
     * Constructs a new {@code VoidState} object.
     * @param context the context
     */
    public VoidState(StateContext context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "VOID";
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
        // Only "initialized" is accepted here; every other event, including STOP, is ignored
        // before initialization.
        if (event.equals("initialized")) {
            context.setState(new InitializedState(context));
            // The state is replaced before onCreate runs, so that callback sees InitializedState.
            context.invokeCallback("onCreate");
        }
    }
}
