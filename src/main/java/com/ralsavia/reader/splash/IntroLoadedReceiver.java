/*
 * One-shot receiver for the intro-loaded broadcast: it unregisters itself from the controller,
 * then tells the splash model the advert has started.
 */
package com.ralsavia.reader.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntroLoadedReceiver extends BroadcastReceiver {
    final SplashBroadcastController owner;
    
    IntroLoadedReceiver(SplashBroadcastController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent recievedIntent) {
        owner.unregister(owner.introLoadedReceiver);
        owner.model.onAdvertStart();
    }
}
