/*
 * When FadeOutRunnable's fade ends, asks the host to remove the faded splash layout; start and
 * repeat events are ignored.
 */
package com.ralsavia.reader.util.sidebar;

import android.view.animation.Animation;

class SplashFadeListener implements Animation.AnimationListener {
	final FadeOutRunnable runnable;
	
	SplashFadeListener(FadeOutRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		runnable.This.removeSplash(runnable.layout);
	}
}
