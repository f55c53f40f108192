/*
 * Attaches the created surface to the activity's player and prepares it asynchronously; once
 * prepared, hides the spinner, fits the video, seeks to the handed-over position and starts.
 */
package com.ralsavia.reader.activity.folioreader;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * Prepares the full screen player once its surface exists, then starts it at the position handed
 * over by the overlay.
 */
class SurfaceCallback implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    final PPFolioVideoPlayerActivity activity;

    SurfaceCallback(final PPFolioVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        try {
            // The display is set before prepareAsync so the player has a surface to draw on; a
            // failure is only logged, leaving the spinner shown.
            activity.mediaPlayer.setDisplay(holder);
            activity.mediaPlayer.setOnPreparedListener(this);
            activity.mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            Log.w("Ralsavia", "PPFolioVideoPlayerActivity.surfaceCreated() - exception playing video: ", ex);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer player) {
        // A callback from any player other than the current one is ignored, so it cannot start
        // playback.
        if (player != activity.mediaPlayer) {
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.fitVideoToScreen();
        // A position of 0 plays from the start; 12000 resumes 12 seconds in.
        if (activity.resumePosition > 0) {
            player.seekTo(activity.resumePosition);
        }
        player.start();
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
    }
}
