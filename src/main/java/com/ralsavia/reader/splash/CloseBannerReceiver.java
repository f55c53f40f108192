/*
 * One-shot receiver for the close-banner broadcast: it unregisters itself from the controller,
 * then reports the banner as skipped to the splash model.
 */
package com.ralsavia.reader.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseBannerReceiver extends BroadcastReceiver {
    final SplashBroadcastController owner;
    
    CloseBannerReceiver(SplashBroadcastController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        owner.unregister(owner.closeBannerReceiver);
        owner.model.onBannerSkipped();
    }
}
