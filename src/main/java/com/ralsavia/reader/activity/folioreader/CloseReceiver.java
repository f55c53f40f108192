package com.ralsavia.reader.activity.folioreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the full screen player, handing its position back, when the overlay that plays the same
 * video is closed.
 */
class CloseReceiver extends BroadcastReceiver {

    final PPFolioVideoPlayerActivity activity;

    CloseReceiver(final PPFolioVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Acts only when the broadcast's data URI equals this player's video. It does nothing
        // while videoUri is null. Back hands the position over.
        if (activity.videoUri != null && activity.videoUri.equals(intent.getData())) {
            activity.onBackPressed();
        }
    }
}
