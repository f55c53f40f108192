/*
 * UI-thread half of the hide-controls timer: it sets the controls view to GONE, reaching the
 * overlay through the HideControlsTask that owns it.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.View;

class HideControlsRunnable implements Runnable {
    private final HideControlsTask task;

    HideControlsRunnable(HideControlsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.videoView.controls.setVisibility(View.GONE);
    }
}
