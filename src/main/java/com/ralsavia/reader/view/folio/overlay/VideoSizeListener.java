/*
 * Video-size listener registered when the surface is created; its callback is empty, so size
 * changes leave the layout as onShown set it.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    private final VideoOverlayView videoView;

    VideoSizeListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }
}
