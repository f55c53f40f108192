/*
 * Calls playVideo when it runs; onShown posts it after the configured auto-start delay.
 */
package com.ralsavia.reader.view.folio.overlay;

class PlayVideoRunnable implements Runnable {
    private final VideoOverlayView videoView;

    PlayVideoRunnable(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.playVideo();
    }
}
