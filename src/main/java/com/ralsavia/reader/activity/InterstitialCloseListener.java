/*
 * Finishes the interstitial ad activity on any click of the view this listener is attached to.
 */
package com.ralsavia.reader.activity;

import android.view.View;

class InterstitialCloseListener implements View.OnClickListener {

    final PPInterstitialAdActivity activity;

    InterstitialCloseListener(PPInterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
