/*
 * Hides the loading progress bar as soon as the media player reports it is prepared; INVISIBLE
 * keeps the bar's space in the layout.
 */
package com.ralsavia.reader.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final PPVideoPlayerActivity activity;
    final ProgressBar progressBar;

    VideoPreparedListener(PPVideoPlayerActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
