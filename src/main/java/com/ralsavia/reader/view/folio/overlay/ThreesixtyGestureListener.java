package com.ralsavia.reader.view.folio.overlay;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A confirmed single tap toggles pause when the overlay allows tapping.
 */
class ThreesixtyGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ThreesixtyOverlayView threesixtyView;

    ThreesixtyGestureListener(ThreesixtyOverlayView threesixtyOverlayView) {
        this.threesixtyView = threesixtyOverlayView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (threesixtyView.getThreesixtyOverlayData().isTapEnabled()) {
            // The playing state is read from getOverlayData() and written back to the threesixty
            // data. The log line then shows the new value.
            threesixtyView.getThreesixtyOverlayData().setPlaying(!threesixtyView.getOverlayData().isPlaying());
            Log.d("Pagewise", String.format("ThreesixtyOverlayView.OnTapped - isPlaying: %s",
                    threesixtyView.getThreesixtyOverlayData().isPlaying()));
        }

        return super.onSingleTapConfirmed(e);
    }
}
