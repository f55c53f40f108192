/*
 * One-shot receiver for the banner-loaded broadcast: it unregisters itself from its
 * SplashBroadcastController, then tells the shared splash model to show the banner.
 */
package com.ralsavia.reader.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BannerLoadedReceiver extends BroadcastReceiver {
    final SplashBroadcastController owner;
    
    BannerLoadedReceiver(SplashBroadcastController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent recievedIntent) {
        owner.unregister(owner.bannerLoadedReceiver);
        owner.model.showBanner();
    }
}
