/*
 * When the media player reaches the end of playback, this finishes the Activity given as the
 * second constructor argument.
 */
package com.ralsavia.reader.activity;

import android.app.Activity;
import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final PPVideoPlayerActivity videoActivity;
    final Activity activity;

    VideoCompletionListener(PPVideoPlayerActivity videoActivity, Activity activity) {
        this.videoActivity = videoActivity;
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
