/*
 * Starts playback as soon as the player finishes preparing and switches the play/pause button to
 * its pause icon.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoOverlayView videoView;

    PreparedListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The identity check ignores callbacks from any player other than the current one,
        // including after releasePlayer has set the field to null.
        if (videoView.mediaPlayer != null && player == videoView.mediaPlayer) {
            videoView.mediaPlayer.start();
            videoView.playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }
}
