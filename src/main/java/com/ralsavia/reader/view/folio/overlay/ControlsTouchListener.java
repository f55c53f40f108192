/*
 * Touch handler on the video surface, which playVideo installs once a player exists. If controls
 * are shown by default, any touch reveals them and restarts the hide timer. Otherwise, if pausing
 * is allowed, lifting a finger toggles between pause and play.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
    private final VideoOverlayView videoView;

    ControlsTouchListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // showControls runs for every event of a gesture (down, each move, up), and each call
            // restarts the two-second hide countdown.
            if (videoView.videoOverlayData.isShowControlsByDefault()) {
                videoView.showControls();
            } else if (videoView.videoOverlayData.isAllowPause() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (videoView.mediaPlayer.isPlaying()) {
                    videoView.mediaPlayer.pause();
                } else {
                    videoView.mediaPlayer.start();
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a player already released to null, is logged and the touch is
            // reported as unhandled.
            Log.w("Pagewise", "VideoOverlayView.VideoOverlayViewOnTouchListener.onTouch() - exception trying to open the media controller: ", ex);
            return false;
        }
        return true;
    }
}
