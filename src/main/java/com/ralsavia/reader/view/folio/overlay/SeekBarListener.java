/*
 * Seek-bar listener that seeks the player when the user drags, and keeps the controls from
 * auto-hiding while the thumb is held.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoOverlayView videoView;

    SeekBarListener(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates from the progress poller's setProgress have fromUser false, so they never cause
        // a seek back.
        if (fromUser && videoView.mediaPlayer != null) {
            videoView.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancelling stops auto-hide during the drag; afterwards scheduleHide creates a new Timer,
        // because a cancelled Timer cannot schedule again.
        videoView.hideTimer.cancel();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        videoView.scheduleHide();
    }

}
