package com.ralsavia.reader.ads;

import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;

/**
 * Receives the progress of a fullpage interstitial request (AdvertisingController.requestInterstitial).
 */
public interface AdListener {

	void onInterstitialStarted();

	/**
	 * Receives the web panel fragment that shows the interstitial.
	 */
	void onInterstitialReady(WebPanelFragment interstitial);
}
