/*
 * Buffering listener that SurfaceCallback registers on the media player when the surface is
 * created; its callback is empty, so buffering updates have no effect.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    private final VideoOverlayView videoView;

    BufferingListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }
}
