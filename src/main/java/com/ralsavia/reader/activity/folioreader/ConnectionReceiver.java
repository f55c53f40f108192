/*
 * On each broadcast it receives, asks the reader activity's publication, when one is loaded, to
 * retry its failed content stacks; the activity registers it only while resumed.
 */
package com.ralsavia.reader.activity.folioreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectionReceiver extends BroadcastReceiver {

    final PPFolioReaderActivity activity;

    ConnectionReceiver(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (activity.publication != null) {
            activity.publication.retryFailedStacks();
        }
    }

}
