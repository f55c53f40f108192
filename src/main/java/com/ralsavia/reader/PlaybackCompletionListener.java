/*
 * Completion listener that stops the player if it is still playing, then releases it. It clears
 * the static PPApplication.audioPlayer reference and then notifies the optional ClearListener.
 */
package com.ralsavia.reader;

import android.media.MediaPlayer;

import com.ralsavia.reader.util.ClearListener;

/**
 * Callback to be triggered when audio play completes
 */
final class PlaybackCompletionListener
        implements MediaPlayer.OnCompletionListener {

    final ClearListener listener;

    PlaybackCompletionListener(final ClearListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Release the player
        mediaPlayer.release();
        // The released player can no longer be used, so the shared reference is cleared before the
        // listener runs.
        PPApplication.audioPlayer = null;

        // A null listener is allowed; in that case only the cleanup above happens.
        if (listener != null) {
            listener.clear();
        }
    }
}
