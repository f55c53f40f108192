/*
 * Background thread that checks network connectivity and URL validity before loading an ad. If
 * both pass, it posts an AdLoadRunnable that reads this thread's fields; otherwise it asks the
 * owner to retry after the ad view's refreshSeconds.
 */
package com.ralsavia.reader.view;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;

class AdRefreshThread extends Thread {
	final PPAdView adView;
    final String url;
    final PPAdView owner;

    AdRefreshThread(PPAdView adView, String url, PPAdView owner) {
        this.adView = adView;
        this.url = url;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PPApplication.getInstance().isNetworkConnected() && PPUtilities.isValidUrl(url)) {
            PPApplication.post(new AdLoadRunnable(this));
        } else {
            owner.scheduleRefresh(adView.refreshSeconds);
        }
    }
}
