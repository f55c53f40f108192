/*
 * Timer task that scheduleHide runs two seconds after the controls are shown. Timer runs it on a
 * background thread, so it moves the hide to the UI thread, which needs an Activity context.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;

import java.util.TimerTask;

class HideControlsTask extends TimerTask {
    final VideoOverlayView videoView;

    HideControlsTask(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        ((Activity) videoView.getContext()).runOnUiThread(new HideControlsRunnable(this));
    }
}
