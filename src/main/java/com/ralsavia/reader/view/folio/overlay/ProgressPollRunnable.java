package com.ralsavia.reader.view.folio.overlay;

/**
 * Updates the seek bar twice a second until the position reaches the duration or the player is
 * released.
 */
class ProgressPollRunnable implements Runnable {
    private final VideoOverlayView videoView;

    ProgressPollRunnable(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        int position = 0;
        // The duration is read once, right after the player is created, before it is prepared.
        int total = videoView.mediaPlayer.getDuration();
        while (videoView.mediaPlayer != null && position < total) {
            try {
                Thread.sleep(500);
                position = videoView.mediaPlayer.getCurrentPosition();
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // Any failure, such as the player being released between the check and the call,
                // ends polling quietly.
                return;
            }
            videoView.progressBar.setProgress(position);
        }
    }
}
