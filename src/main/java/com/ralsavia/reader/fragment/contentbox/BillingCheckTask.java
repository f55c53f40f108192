/*
 * Checks for a partner subscription off the main thread, then on the main thread either opens the
 * box's URL or shows the paywall.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;

// Check for subscription
class BillingCheckTask extends AsyncTask<Void, Void, Void> {
    final ContentBoxFragment owner;
    final BillingService billingService;
    final String url;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    public boolean subscribed;

    BillingCheckTask(ContentBoxFragment owner, BillingService billingService, String url) {
        this.owner = owner;
        this.billingService = billingService;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        subscribed = billingService.hasPartnerSubscription(true);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        FragmentActivity activity = owner.getActivity();
        // The activity is null if the fragment was detached while the check ran, and then nothing
        // is opened.
        if (activity != null) {
            if (subscribed) {
                PPApplication.openUrl(activity, url);
            } else {
                PPApplication app = (PPApplication) activity.getApplication();
                app.openPaywall(activity, "", "");
            }
        }
    }
}
