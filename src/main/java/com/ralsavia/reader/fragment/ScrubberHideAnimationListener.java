/*
 * Finishes hiding the scrubber. When the slide-out ends it sets both the gallery panel and the
 * outer bar to GONE, which showScrubberAt reverses; start and repeat events are ignored.
 */
package com.ralsavia.reader.fragment;

import android.view.View;
import android.view.animation.Animation;

class ScrubberHideAnimationListener implements Animation.AnimationListener {
	
	final ScrubberFragment fragment;
	
	ScrubberHideAnimationListener(ScrubberFragment scrubberFragment) {
		this.fragment = scrubberFragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.scrubberLayout.setVisibility(View.GONE);
		fragment.scrubberBar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
