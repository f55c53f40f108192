/*
 * Background loop that copies the player's position into the seek bar every 500 ms. It stops when
 * the player is released to null or the position reaches the duration.
 */
package com.ralsavia.reader.view.folio.overlay;

class ProgressPollRunnable implements Runnable {
    private final VideoOverlayView videoView;

    ProgressPollRunnable(VideoOverlayView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        int position = 0;
        // The duration is read once playback has started, as it is unknown before the player is prepared.
        int total = 0;
        // While total is still 0 the loop keeps going whatever the position. For example, once a
        // duration of 60000 has been read, the loop ends when the position reaches 60000.
        while (videoView.mediaPlayer != null && (total <= 0 || position < total)) {
            try {
                Thread.sleep(500);
                position = videoView.mediaPlayer.getCurrentPosition();
                if (total <= 0 && videoView.mediaPlayer.isPlaying()) {
                    total = videoView.mediaPlayer.getDuration();
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                return;
            }
            videoView.progressBar.setProgress(position);
        }
    }
}
