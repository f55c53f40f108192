package com.ralsavia.reader.model.folio;

import java.util.TimerTask;

/**
 * Task that calls the tick method on the ThreeSixty overlay.
 *
 */
class ThreeSixtyTimerTask extends TimerTask {

    final ThreeSixtyOverlayData owner;

    ThreeSixtyTimerTask(ThreeSixtyOverlayData owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer's background thread.
        owner.tick();
    }

}
