/*
 * Sets the given view to GONE when an animation ends and ignores start and repeat events.
 * TableOfContentsFragment passes its outer panel, so the panel disappears only after the list has
 * slid out.
 */
package com.ralsavia.reader.fragment;

import android.view.View;
import android.view.animation.Animation;

class TocHideAnimationListener implements Animation.AnimationListener {
	
	final TableOfContentsFragment fragment;
	final View view;
	
	TocHideAnimationListener(TableOfContentsFragment parentFragment, View view) {
		this.fragment = parentFragment;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
