/*
 * Runnable that sends a local broadcast with a fixed home refresh action through
 * LocalBroadcastManager, using the application instance as the context; run() does not read the
 * cache it holds.
 */
package com.ralsavia.reader.util.cache2;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.reader.PPApplication;

class HomeRefreshRunnable implements Runnable {

    final PdfCache cache;

    HomeRefreshRunnable(PdfCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("com.ralsavia.android.reader.action.homewebviewactivity.refresh");
        LocalBroadcastManager.getInstance(PPApplication.getInstance()).sendBroadcast(intent);
    }
}
