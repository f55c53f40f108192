package com.ralsavia.reader.model.folio;

/**
 * Interface with callbacks when a player starts and completes.
 *
 */
public interface PlayerCallback {

    /**
     * Callback when the player starts.
     */
    void onStart();

    /**
     * Callback when the player completes.
     */
    void onComplete();
}
