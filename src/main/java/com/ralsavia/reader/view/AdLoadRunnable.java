/*
 * Posted by AdRefreshThread to load the ad URL into the ad view's web view. A NullPointerException
 * during the load is logged, and another refresh is scheduled after refreshSeconds.
 */
package com.ralsavia.reader.view;

import android.util.Log;

class AdLoadRunnable implements Runnable {
	private final AdRefreshThread task;

	AdLoadRunnable(AdRefreshThread task) {
		this.task = task;
	}

    @Override
    public void run() {
        try {
            task.adView.webView.loadUrl(task.url);
        } catch (NullPointerException e) {
            Log.w("Ralsavia","PPAdView.refresh - an error occurred refreshing the adv ", e);

			task.owner.scheduleRefresh(task.adView.refreshSeconds);
        }
    }
}
