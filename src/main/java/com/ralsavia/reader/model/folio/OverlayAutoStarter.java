package com.ralsavia.reader.model.folio;

/**
 * Runs after the auto-start delay; it calls overlay.play, which marks the overlay playing and
 * notifies onPlay.
 */
class OverlayAutoStarter implements Runnable  {

    final Overlay overlay;

    OverlayAutoStarter(Overlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.play();
    }
}
