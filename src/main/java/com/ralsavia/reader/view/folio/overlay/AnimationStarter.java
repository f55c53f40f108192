/*
 * Holds a view and an animation and starts that animation on the view when run; OverlayView posts
 * it through runOnUiThread so the animation begins on the UI thread.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.animation.Animation;

final class AnimationStarter implements Runnable {
    final OverlayView outer;
    final OverlayView view;
    final Animation animation;

    AnimationStarter(OverlayView outer, OverlayView view,
            Animation animation) {
        this.outer = outer;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.view.startAnimation(this.animation);
    }
}
