/*
 * Opens the support activity and finishes the splash screen once a touch shows three or more
 * pointers.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class SupportGestureListener implements View.OnTouchListener {

	final PPSplashScreenActivity owner;
	final PPSplashScreenActivity context;
	
	SupportGestureListener(PPSplashScreenActivity owner, PPSplashScreenActivity context) {
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// be sure loaded only once, because the onTouch could get invoked more than once
		if (!owner.loaded && event.getPointerCount() >= 3) {
			// The flag is set before starting, so later touch events in the same gesture skip this
			// branch.
			owner.loaded = true;
			Intent supportIntent = new Intent(context, PPSupportActivity.class);
			context.startActivity(supportIntent);
			context.finish();
		}
	    // Every touch is consumed, whether or not it opens support.
	    return true;
	}
	
}
