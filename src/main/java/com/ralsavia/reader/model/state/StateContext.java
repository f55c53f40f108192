package com.ralsavia.reader.model.state;

/**
 * Represents a generic state context to be shared by the various states of the reader.
 */
public interface StateContext {

    /**
     * Changes the current state.
     * @param state the state to be set
     */
    void setState(State state);

    /**
     * Sets the internal state to running.
     * @param running true if is running
     */
    void setPlaying(boolean running);

    /**
     * Calls the specified callback.
     * @param callback the callback name
     */
    void invokeCallback(String callback);

    /**
     * Tells the context whether it is ready to receive any event.
     * @param ready true if the state is ready
     */
    void setReady(boolean ready);

    /**
     * Returns whether the context is ready to receive events or not.
     * @return true if the context is ready to receive events
     */
    boolean isReady();

    /**
     * Sends the event.
     * @param event the event to send
     */
    void sendEvent(String event);

    /**
     * Invokes onStarted callback.
     */
    void onStarted();

    /**
     * Invokes onStopped callback.
     */
    void onStopped();
}
