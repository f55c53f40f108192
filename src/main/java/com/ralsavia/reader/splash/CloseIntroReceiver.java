/*
 * One-shot receiver for the close-intro broadcast: it unregisters itself from the controller, then
 * reports the advert as closed to the splash model.
 */
package com.ralsavia.reader.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseIntroReceiver extends BroadcastReceiver {
    final SplashBroadcastController owner;
    
    CloseIntroReceiver(SplashBroadcastController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        owner.unregister(owner.closeIntroReceiver);
        owner.model.onAdvertClosed();
    }
}
