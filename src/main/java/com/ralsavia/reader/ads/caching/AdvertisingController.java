/*
 * Implemented by ADVCacheManager; initialize comes first, since banner and interstitial requests
 * read the configuration it delivers.
 */
package com.ralsavia.reader.ads.caching;

import android.app.Activity;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.AdListener;
import com.ralsavia.reader.model.AppConfiguration;

public interface AdvertisingController {
	
	public void initialize(PPApplication application, Activity activity, AppConfiguration config);
	public void onResume(Activity activity);
	public void requestInterstitial(AdListener listener);
	public void unregisterBanner(BannerTarget target);
	public void requestBanner(BannerTarget target, String context);
	public void showBannerOverlay(Activity activity);
	public void retryLoad();
	public boolean isReady();

}
