/*
 * Receives the subscription-check broadcast that ContentBoxFragment registers in onStart and shows
 * or hides the box's premium icon accordingly.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;

class SubscriptionReceiver extends BroadcastReceiver {
    final ContentBoxFragment owner;

    SubscriptionReceiver(ContentBoxFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as no subscription, so the icon shows whenever the box requires a
        // subscription.
        boolean cmdResult = intent.getBooleanExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", false);

        Log.d("NewsReader", "PPGenericContentBoxFragment.onReceive - Intent Received: "+cmdResult);

        boolean showPremium = owner.isSubscriptionRequired() && !cmdResult;

        View rootLayout = owner.getView();
        // Only FrameLayout roots are updated; a box with any other root view keeps its icon as it
        // was.
        if (rootLayout != null && rootLayout instanceof FrameLayout) {
            FrameLayout rootView = (FrameLayout) rootLayout;
            owner.setViewVisible(rootView, showPremium, R.id.content_box_premium);
        }
    }
}
