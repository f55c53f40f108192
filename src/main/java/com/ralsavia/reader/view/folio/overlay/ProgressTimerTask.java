/*
 * Timer task for the audio overlay: on each tick it posts the view's updater runnable to the
 * view's handler.
 */
package com.ralsavia.reader.view.folio.overlay;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    private final AudioOverlayView videoView;

    ProgressTimerTask(AudioOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.handler.post(videoView.updater);
    }
}
