/*
 * Runnable that re-adds the overlay's video frame as a child view; VideoOverlayView runs it on the
 * UI thread when the overlay is shown again.
 */
package com.ralsavia.reader.view.folio.overlay;

class AddFrameRunnable implements Runnable {
    private final VideoOverlayView videoView;

    AddFrameRunnable(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.addView(videoView.videoFrame);
    }
}
