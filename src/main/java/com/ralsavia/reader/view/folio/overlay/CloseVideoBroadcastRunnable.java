/*
 * Sends a local broadcast that the overlay's video has closed, with the video URI as the intent
 * data; releasePlayer posts it with a 500 ms delay.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class CloseVideoBroadcastRunnable implements Runnable {
    private final VideoOverlayView videoView;

    CloseVideoBroadcastRunnable(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close");
        intent.setData(videoView.videoOverlayData.getVideoUri());

        // A LocalBroadcastManager broadcast stays within this app's process.
        LocalBroadcastManager.getInstance(videoView.getContext()).sendBroadcast(intent);
    }
}
