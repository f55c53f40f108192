/*
 * Forwards each MediaPlayerControl call to the activity's mediaPlayer, so the controller's play,
 * pause and seek bar act on the same player the surface callback prepares.
 */
package com.ralsavia.reader.activity.folioreader;

import android.widget.MediaController;

/**
 * Lets the media controller of the full screen player drive its MediaPlayer.
 */
class PlayerControl implements MediaController.MediaPlayerControl {

    final PPFolioVideoPlayerActivity activity;

    PlayerControl(final PPFolioVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        activity.mediaPlayer.start();
    }

    @Override
    public void pause() {
        activity.mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return activity.mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return activity.mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(final int pos) {
        activity.mediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        // The null check means the controller can ask for the state before a player is set and
        // gets not playing.
        return activity.mediaPlayer != null && activity.mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Reporting 0 means the seek bar shows no buffered portion.
        return 0;
    }

    @Override
    public boolean canPause() {
        // All three return true, so the controller enables its pause, rewind and fast-forward
        // buttons.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return activity.mediaPlayer.getAudioSessionId();
    }
}
