/*
 * Runs a forced send off the main thread. doInBackground calls sendEvents(true) on the owning
 * tracker, and any exception escaping it is caught and reported through debug logging and the
 * app's debug message.
 */
package com.ralsavia.reader.analytics.tracking;

import android.os.AsyncTask;

import com.ralsavia.reader.util.DebugUtils;

class ForceSendTask  extends AsyncTask<Void, Integer, Void> {
    final AnalyticsTracker owner;

    ForceSendTask(AnalyticsTracker owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            owner.sendEvents(true);
        } catch (Exception e) {
            DebugUtils.assertTrueWithMessage(true, "PPAnalyticsTracker - unplanned exception while processing events: "+e);
            owner.app.showDebugMessage(String.format("[EXCEPTION][%s]", e.getMessage()));
        }
        return null;
    }

}
