/*
 * Runs when the splash screen ends. It opens the home page and finishes the splash activity, or
 * shows an error dialog with an exit button. In both cases it records a sponsor click when an
 * intro URL is set.
 */
package com.ralsavia.reader.activity;

import android.text.TextUtils;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.PPUtilities;

/**
 * Open the home page when finished.
 */
class SplashFinishRunnable implements Runnable {

	private final PPSplashScreenActivity activity;
	private final String url;
	final PPSplashScreenActivity owner;

	public SplashFinishRunnable(PPSplashScreenActivity owner, PPSplashScreenActivity ppSplashScreenActivity, String url) {
		this.owner = owner;
		this.activity = ppSplashScreenActivity;
		this.url = url;
	}
	
	@Override
	public void run() {
		boolean noHomeUrl = TextUtils.isEmpty(url);
		// Both conditions must hold. A null or empty URL alone shows the alert, even after the
		// intro has loaded.
		if (owner.introLoaded && !noHomeUrl) {
			PPApplication.openHome(activity, url, true);
			activity.finish();
		} else {
			PPUtilities.showAlertDialog(activity, R.string.htmlCacheErrorMessage, R.string.exitButtonText);
		}

		// track intro click
		if(!TextUtils.isEmpty(owner.introUrl)) {
			AnalyticsManager.getInstance().trackClickEvent("sponsor", owner.introUrl);
		}
	}
	
}
