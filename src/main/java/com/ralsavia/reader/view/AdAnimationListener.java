/*
 * Completion listener for an ad hide animation: once the animation ends, it removes the ad view
 * from layout, blanks the owner's web view with about:blank and schedules the next ad refresh
 * using the owner's ad position.
 */
package com.ralsavia.reader.view;

import android.view.View;
import android.view.animation.Animation;

class AdAnimationListener implements Animation.AnimationListener {
	private final PPAdView owner;
	private final PPAdView adView;
	
	AdAnimationListener(PPAdView owner, PPAdView adView) {
		this.owner = owner;
		this.adView = adView;
	}
	
    @Override
    public void onAnimationEnd(Animation animation) {
        //Nasconde la view dell'advertising
        adView.setVisibility(View.GONE);
        owner.webView.loadUrl("about:blank");
        adView.scheduleRefresh(owner.adPosition);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        // not implemented
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        // not implemented
    }
}
