/*
 * Detaches the video frame from the overlay; setVisibilityAnimated runs it on the UI thread when
 * the overlay is hidden.
 */
package com.ralsavia.reader.view.folio.overlay;

class RemoveFrameRunnable implements Runnable {
    private final VideoOverlayView videoView;

    RemoveFrameRunnable(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.removeView(videoView.videoFrame);
    }
}
