package com.ralsavia.reader.model.folio;

/**
 * Listener for overlay progress
 *
 */
public interface OverlayProgressListener {

    /**
     * Called when the overlay's progress changes.
     */
    void onProgress(Overlay overlay, double progress);
}
