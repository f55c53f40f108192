/*
 * Fades out the given splash layout and, through SplashFadeListener, has the host remove the
 * layout when the fade ends. The loaded animation is stored in the host's shared splashAnimation
 * field.
 */
package com.ralsavia.reader.util.sidebar;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;

class FadeOutRunnable implements Runnable {
	final FrameLayout layout;
	final SidebarNavigationHelper This;

	FadeOutRunnable(SidebarNavigationHelper host, FrameLayout layout) {
		This = host;
		this.layout = layout;
	}

	@Override
	public void run() {
		This.splashAnimation = AnimationUtils.loadAnimation(This.activity, R.anim.fade_out);
		// Keeps the faded end state, so the splash does not reappear between the end of the fade
		// and its removal.
		This.splashAnimation.setFillAfter(true);
		This.splashAnimation.setRepeatCount(0);
		This.splashAnimation.setInterpolator(new AccelerateInterpolator());
		This.splashAnimation.setAnimationListener(new SplashFadeListener(this));
		layout.startAnimation(This.splashAnimation);
	}
}
