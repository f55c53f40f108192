/*
 * Timer task armed by startBannerTimer that, unless showBanner cancels its timer first, logs the
 * current state and reports a banner timeout to the context.
 */
package com.ralsavia.reader.model.g;

import android.util.Log;

import java.util.TimerTask;

class BannerTimeoutTask extends TimerTask {

    final SplashStateContext context;

    BannerTimeoutTask(SplashStateContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.d("ReaderApp", "PPSplashStateContext - banner timeout triggered - current state: " +
                context.state.getClass().getSimpleName());
        context.onBannerTimeout();
    }

}
