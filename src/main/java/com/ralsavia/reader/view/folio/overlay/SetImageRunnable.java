/*
 * Shows the overlay's current frame bitmap in the image switcher; loadFrame runs it on the UI
 * thread. frameBitmap is read when the runnable runs, not when it is created, so a newer frame may
 * be the one shown.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageSwitcher;

class SetImageRunnable implements Runnable {
    private final ThreesixtyOverlayView threesixtyView;
    private final ImageSwitcher switcher;

    SetImageRunnable(ThreesixtyOverlayView threesixtyView, ImageSwitcher switcher) {
        this.threesixtyView = threesixtyView;
        this.switcher = switcher;
    }

    @Override
    public void run() {
        switcher.setImageDrawable(new BitmapDrawable(threesixtyView.frameBitmap));
    }
}
