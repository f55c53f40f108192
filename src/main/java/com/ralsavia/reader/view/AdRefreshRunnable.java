/*
 * Runnable that, when run, asks the ad view to schedule a refresh with a delay of 0.
 */
package com.ralsavia.reader.view;

class AdRefreshRunnable implements Runnable {
	private final PPAdView owner;
	private final PPAdView adView;
	
	AdRefreshRunnable(PPAdView owner, PPAdView adView) {
		this.owner = owner;
		this.adView = adView;
	}
	
    @Override
    public void run() {
        adView.scheduleRefresh(0);
    }		
}
