/*
 * Animation listener that sets the host's second-level layout to GONE once the animation ends,
 * which also takes it out of layout and touch handling. Start and repeat events are ignored.
 */
package com.ralsavia.reader.util.sidebar;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final SidebarNavigationHelper This;
	
	HideAnimationListener(SidebarNavigationHelper host) {
		This = host;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		This.secondLevelLayout.setVisibility(View.GONE);
	}
}
