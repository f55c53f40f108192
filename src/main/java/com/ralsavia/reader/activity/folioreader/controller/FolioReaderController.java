/*
 * Turns single taps on the touch area into onTap calls on the reader chrome controller.
 */
package com.ralsavia.reader.activity.folioreader.controller;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.ui.ReaderChromeController;

/**
 * A single tap on the touch area shows or hides the reader chrome.
 */
public class FolioReaderController extends GestureDetector.SimpleOnGestureListener {

    private final ReaderChromeController controller;

    public FolioReaderController(final ReaderChromeController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Claiming the down event reports it handled, so a view passing this result back keeps
        // getting the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // A tap is confirmed only when no second tap follows, so a double tap does not toggle the
        // chrome.
        controller.onTap();
        return true;
    }
}
