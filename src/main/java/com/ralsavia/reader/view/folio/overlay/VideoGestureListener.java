/*
 * Turns a confirmed single tap on the video overlay into a play request: it sets playRequested and
 * calls onShown, which then schedules playback even when auto-start is off.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

import junit.framework.Assert;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final VideoOverlayView videoView;

    VideoGestureListener(VideoOverlayView overlayView) {
        this.videoView = overlayView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // JUnit's assertTrue throws an AssertionFailedError if the overlay data is null.
        Assert.assertTrue(videoView.getVideoOverlayData() != null);
        videoView.playRequested = true;
        videoView.onShown();
        return true;
    }
}
