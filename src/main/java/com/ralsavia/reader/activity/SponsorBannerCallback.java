/*
 * Handles the sponsor banner load for the splash screen. When the request id matches the expected
 * one, it shows the bitmap, stores its URL as the intro URL, records a sponsor state change and
 * restarts the delayed launch.
 */
package com.ralsavia.reader.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.cache.ImageLoadListener;

class SponsorBannerCallback extends ImageLoadListener {

	final PPSplashScreenActivity owner;
	final int requestId;
	final int expectedId;
	
	SponsorBannerCallback(PPSplashScreenActivity owner, int requestId, int expectedId) {
		super();
		this.owner = owner;
		this.requestId = requestId;
		this.expectedId = expectedId;
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		super.onBitmapLoaded(url, bitmap);
		// A load whose request id differs from the expected id changes nothing.
		if (requestId == expectedId) {
			ImageView bannerImage = (ImageView)owner.findViewById(R.id.splash_banner_image);
			bannerImage.setImageBitmap(bitmap);
			owner.introUrl = url;
			AnalyticsManager.getInstance().trackStateChange("sponsor", owner.introUrl);
			// Restart the finish runnable
			owner.handler.removeCallbacks(owner.delayedLaunch);
			// Removing first leaves only one pending launch, which now runs 2000 ms after this
			// banner appears.
			owner.handler.postDelayed(owner.delayedLaunch, 2000L);
		}
	}
	
	@Override
	public void onLoadFailure(String url, Exception cause) {
		super.onLoadFailure(url, cause);
	}
	
}
