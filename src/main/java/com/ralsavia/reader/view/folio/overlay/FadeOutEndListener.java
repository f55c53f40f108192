/*
 * Ends a fade-out: sets the faded view to GONE through the UI thread and clears the rendered flag
 * on the data of outer, the view that started the fade; OverlayView.fadeOut passes the same view
 * as both.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.View;
import android.view.animation.Animation;

final class FadeOutEndListener implements Animation.AnimationListener {
    final OverlayView outer;
    final OverlayView overlay;

    FadeOutEndListener(OverlayView view, OverlayView overlay) {
        outer = view;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        outer.setVisibilityOnUi(overlay, View.GONE);
        outer.overlayData.setRendered(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
