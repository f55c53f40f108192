/*
 * Sets one given view to GONE when an animation finishes and ignores start and repeat events.
 * BookmarksFragment uses it so the backdrop disappears only after the container has slid out.
 */
package com.ralsavia.reader.fragment;

import android.view.View;
import android.view.animation.Animation;

class BookmarksHideAnimationListener implements Animation.AnimationListener {
	
	final BookmarksFragment fragment;
	final View view;
	
	BookmarksHideAnimationListener(BookmarksFragment parentFragment, View targetView) {
		this.fragment = parentFragment;
		this.view = targetView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
