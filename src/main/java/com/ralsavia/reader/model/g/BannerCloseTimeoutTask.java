/*
 * Timer task that, once the banner display delay armed by showBanner elapses, logs the current
 * state and feeds a banner-closed event into the shared context.
 */
package com.ralsavia.reader.model.g;

import android.util.Log;

import java.util.TimerTask;

class BannerCloseTimeoutTask extends TimerTask {
    final SplashStateContext context;

    BannerCloseTimeoutTask(SplashStateContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.d("ReaderApp", "PPSplashStateContext - banner close timeout triggered - current state: "
                + context.state.getClass().getSimpleName());
        context.onBannerClosed();
    }

}
