/*
 * Broadcast receiver bound to the home activity; its onReceive body is empty, so received
 * broadcasts change nothing.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PPHomeReceiver extends BroadcastReceiver {

    final PPHomeActivity activity;

    PPHomeReceiver(PPHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
