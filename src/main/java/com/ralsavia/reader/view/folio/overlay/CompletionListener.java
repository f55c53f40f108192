/*
 * Reacts to the end of playback by removing the video frame and releasing the player, but only
 * when the overlay data asks to hide the video once it finishes.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoOverlayView videoView;

    CompletionListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The frame is kept when the reported position is 0.
        if (videoView.videoOverlayData.isHideWhenFinishedPlaying() && videoView.mediaPlayer.getCurrentPosition() != 0) {
            videoView.removeView(videoView.videoFrame);
            videoView.releasePlayer();
        }
    }
}
