/*
 * Timer task that calls advanceSlide on its slideshow on each run, passing its stored flag as the
 * orientation to show.
 */
package com.ralsavia.reader.model.folio;

import java.util.TimerTask;

class SlideShowTimerTask extends TimerTask {

    final SlideShowOverlayData owner;
    final boolean forward;

    SlideShowTimerTask(SlideShowOverlayData owner, boolean forward) {
        this.owner = owner;
        this.forward = forward;
    }

    @Override
    public void run() {
        owner.advanceSlide(forward);
    }

}
