/*
 * Listens for the end of the grid's hide animation and sets the parent fragment's grid container
 * to GONE, so the container stays visible while it slides out.
 */
package com.ralsavia.reader.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the grid container when its slide-out animation ends
 *
 */
class GridAnimationListener implements Animation.AnimationListener{

	private final GridThumbnailsFragment parentFragment;
	
	GridAnimationListener(GridThumbnailsFragment parent) {
		parentFragment = parent;
	}
	
	@Override
	public void onAnimationEnd(Animation a) {
		parentFragment.gridContainer.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationStart(Animation arg0) {
	}
	
	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
	

}
