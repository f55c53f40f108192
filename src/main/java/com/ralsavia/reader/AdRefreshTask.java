/*
 * Timer task that acts only when no activity is current. It marks the app as uninitialized and
 * turns off the ad cache overlay. Unless a reader is pending, it also posts a WebViewPauseTask to
 * pause WebView timers.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.ads.caching.ADVCacheManager;

import java.util.TimerTask;

final class AdRefreshTask
        extends TimerTask {

    @Override
    public void run() {
        if (PPApplication.currentActivity == null) {
            PPApplication.appInitialized = false;
            // Stop cache overlay
            if (PPApplication.adCache != null) {
                ((ADVCacheManager) PPApplication.adCache).setOverlayEnabled(false);
            }
            if (!PPApplication.instance.readerPending) {
                // Pause the webview timers on the main thread
                PPApplication.post(new WebViewPauseTask(this));
            }
        }
    }
}
