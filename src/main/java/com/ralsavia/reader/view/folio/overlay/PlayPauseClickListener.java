/*
 * Play/pause button handler that toggles the player and sets the button icon to the next action; a
 * click before the player exists leaves playback unchanged.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    private final VideoOverlayView videoView;

    PlayPauseClickListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View view) {
        if (videoView.mediaPlayer != null) {
            if (videoView.mediaPlayer != null && videoView.mediaPlayer.isPlaying()) {
                videoView.mediaPlayer.pause();
                videoView.playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            } else {
                // The icon shows pause while playing and play while paused.
                videoView.mediaPlayer.start();
                videoView.playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        }
        // Every click, even with no player, restarts the two-second hide timer, so the controls
        // stay visible while in use.
        videoView.resetHideTimer();
    }
}
