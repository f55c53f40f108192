/*
 * Turns a confirmed single tap on a slide button into an analytics record and a selectSlide call
 * for that button's index; returning true marks the tap handled. GestureDetector reports a
 * confirmed single tap only once no double tap follows.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.analytics.AnalyticsManager;

class SlideshowTapListener extends GestureDetector.SimpleOnGestureListener {
    final SlideshowOverlayView owner;

    private final int index;

    public SlideshowTapListener(SlideshowOverlayView owner, int i) {
        this.owner = owner;
        index = i;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        AnalyticsManager.getInstance().trackIssueDetail(owner.slideshowData.getFolio().getLoader(), "slideshow", null, owner.slideshowData.getId());
        owner.slideshowData.selectSlide(index,
                owner.isForward());
        return true;
    }
}
