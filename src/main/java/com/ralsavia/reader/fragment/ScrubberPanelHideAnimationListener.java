/*
 * Completes ScrubberPanelFragment.hidePanel by setting the panel root to GONE when the shrink
 * animation ends, which showPanel later reverses. Start and repeat events are ignored.
 */
package com.ralsavia.reader.fragment;

import android.view.View;
import android.view.animation.Animation;

class ScrubberPanelHideAnimationListener implements Animation.AnimationListener {
	
	final ScrubberPanelFragment fragment;
	
	ScrubberPanelHideAnimationListener(ScrubberPanelFragment scrubberPanel) {
		this.fragment = scrubberPanel;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.panelRoot.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
