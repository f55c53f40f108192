package com.ralsavia.reader.model.folio;

/**
 * Interface with callbacks when an overlay plays and stops.
 *
 */
public interface PlayerCallback {

    /**
     * Callback when the overlay stops.
     */
    void onStop();

    /**
     * Callback when the overlay plays.
     */
    void onPlay();
}
