/*
 * Timer task that AdViewClient.onPageStarted schedules 3 seconds after a page starts. Unless
 * onPageFinished cancels the timer first, it logs the URL and closes the interstitial.
 */
package com.ralsavia.reader.view;

import android.util.Log;

import java.util.TimerTask;

class AdLoadTimeoutTask extends TimerTask {
	private final AdViewClient client;
	private final String url;
	
	AdLoadTimeoutTask(AdViewClient client, String url) {
		this.client = client;
		this.url = url;
	}
	
    @Override
    public void run() {
        Log.d("Ralsavia", "PPAdViewClient - loading timeout occurs: " + url);

		client.adView.closeInterstitial();
	}
}
