/*
 * Surface callback that wires up the player once the video surface exists. It registers the player
 * listeners, binds the display, and then either prepares the player or applies a pending seek.
 * Preparation happens only while prepared is false, which playVideo sets for each new player.
 * Later surface creations only apply pendingSeek and resume.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    private final VideoOverlayView videoView;

    SurfaceCallback(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            videoView.mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(videoView));
            videoView.mediaPlayer.setOnCompletionListener(new CompletionListener(videoView));
            videoView.mediaPlayer.setOnPreparedListener(new PreparedListener(videoView));
            videoView.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(videoView));

            // setDisplay needs a live surface, which is why this waits for surfaceCreated instead
            // of running in playVideo.
            videoView.mediaPlayer.setDisplay(videoView.surfaceHolder);

            if (!videoView.prepared) {
                // prepare() is synchronous, so the duration is known right after it returns and
                // can become the seek bar's maximum.
                videoView.mediaPlayer.prepare();
                videoView.progressBar.setMax(videoView.mediaPlayer.getDuration());
                videoView.prepared = true;
            } else {
                // we have to seek?
                if (videoView.pendingSeek != -1) {
                    videoView.mediaPlayer.seekTo(videoView.pendingSeek);
                    videoView.mediaPlayer.start();
                    // Reset to -1 so the same seek is not repeated on the next surface creation.
                    videoView.pendingSeek = -1;
                }
            }
        } catch (Exception ex) {
            // Failures, for example an unreadable source, are only logged, and prepared stays
            // false.
            Log.w("Pagewise", "VideoOverlayView.surfaceCreated() - exception playing video", ex);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
