/*
 * Finishes the intro activity on every broadcast it receives, whatever the intent's action or
 * extras.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntroFinishReceiver extends BroadcastReceiver {

    final PPIntroWebViewActivity activity;

    IntroFinishReceiver(PPIntroWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
