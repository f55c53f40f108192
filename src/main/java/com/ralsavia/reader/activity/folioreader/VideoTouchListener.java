/*
 * Toggles the activity's media controller on each touch of the video.
 */
package com.ralsavia.reader.activity.folioreader;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the full screen video shows or hides its controls.
 */
class VideoTouchListener implements View.OnTouchListener {

    final PPFolioVideoPlayerActivity activity;

    VideoTouchListener(final PPFolioVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_DOWN toggles, so one tap shows or hides once and not again on release;
        // returning true keeps the rest of the gesture coming here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.mediaController.isShowing()) {
                activity.mediaController.hide();
            } else {
                activity.mediaController.show();
            }
        }
        return true;
    }
}
