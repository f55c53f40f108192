/*
 * Bridges the platform animation callbacks to AnimatedImageView. Each finished pass calls
 * advanceAnimation, which may start the next pass, while start and repeat events are ignored.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final AnimatedImageView animatedView;

	AnimationEndListener(final AnimatedImageView aiv) {
		this.animatedView = aiv;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		animatedView.advanceAnimation();
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {}

	@Override
	public void onAnimationStart(final Animation animation) {}
}
