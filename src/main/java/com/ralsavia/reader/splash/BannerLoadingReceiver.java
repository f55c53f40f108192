/*
 * One-shot receiver for the banner-loading-started broadcast: it removes its own registration from
 * the controller, then starts the splash model's banner timer.
 */
package com.ralsavia.reader.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BannerLoadingReceiver extends BroadcastReceiver {
    final SplashBroadcastController owner;
    
    BannerLoadingReceiver(SplashBroadcastController controller) {
        this.owner = controller;
    }

    @Override
    public void onReceive(final Context context, final Intent recievedIntent) {
        owner.unregister(owner.bannerLoadingReceiver);
        owner.model.startBannerTimer();
    }

}
