package com.ralsavia.reader.activity;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;

/**
 * Checks connectivity and the URL off the main thread before launching the interstitial.
 */
final class InterstitialAdThread extends Thread {

    final String url;
    final Context context;

    InterstitialAdThread(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        if (PPApplication.getInstance().isNetworkConnected() && (PPUtilities.isValidUrl(url) || url.startsWith("neomobile://"))) {
            // The activity is started through a post because this thread is not the main thread.
            PPApplication.post(new InterstitialAdLauncher(this));
        }
    }
}
