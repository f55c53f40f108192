/*
 * A Runnable posted by AnimatedImageView.onShown to start the first animation pass after the
 * configured delay.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

class AnimationStarter implements Runnable {
	final AnimatedImageView animatedView;

	AnimationStarter(final AnimatedImageView aiv) {
		this.animatedView = aiv;
	}

	@Override
	public void run() {
		animatedView.startAnimation();
	}
}
