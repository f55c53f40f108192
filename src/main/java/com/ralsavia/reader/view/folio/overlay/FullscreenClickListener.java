/*
 * Fullscreen button handler. It pauses the in-page player, shows the play icon and registers the
 * overlay as the folio callback. It then opens the fullscreen player at the current position.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.View;

import com.ralsavia.reader.PPApplication;

class FullscreenClickListener implements View.OnClickListener {
    private final VideoOverlayView videoView;

    FullscreenClickListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View view) {
        // Before the first play the player is null, so fullscreen starts from the beginning.
        if (videoView.mediaPlayer != null) videoView.mediaPlayer.pause();
        videoView.playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        // The view is registered as the FolioCallback, whose seekWhenReady stores a position in
        // pendingSeek for later use.
        PPApplication.getInstance().setFolioListener(videoView);
        videoView.startFullscreen(videoView.mediaPlayer != null ? videoView.mediaPlayer.getCurrentPosition() : 0);
    }
}
