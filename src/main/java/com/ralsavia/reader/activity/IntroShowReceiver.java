/*
 * Calls the intro activity's onIntroReady on every broadcast it receives; the intent's action and
 * extras are not inspected.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntroShowReceiver extends BroadcastReceiver {

    final PPIntroWebViewActivity activity;

    IntroShowReceiver(PPIntroWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onIntroReady();
    }
}
