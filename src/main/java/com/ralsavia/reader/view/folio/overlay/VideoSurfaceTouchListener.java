/*
 * First touch listener on the overlay: it passes every event to the view's gesture detector and
 * returns the detector's result, so a confirmed tap requests playback.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.MotionEvent;
import android.view.View;

class VideoSurfaceTouchListener implements View.OnTouchListener {
    private final VideoOverlayView videoView;

    VideoSurfaceTouchListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return videoView.gestureDetector.onTouchEvent(event);
    }
}
