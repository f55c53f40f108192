/*
 * Clears the rendered flag on the overlay's data when a fade-in started by OverlayView.fadeIn
 * ends; repeat and start events are ignored.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.animation.Animation;

class FadeInEndListener implements Animation.AnimationListener {
    final OverlayView overlay;

    FadeInEndListener(OverlayView value) {
        overlay = value;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        overlay.overlayData.setRendered(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // noop
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // noop
    }
}
