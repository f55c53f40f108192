// Stand-in for the legacy Google Analytics SDK's install referrer receiver, which no registry
// serves. Records the referrers it is sent.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		h.CALLS.add("referrer " + intent.getStringExtra("referrer"));
	}
}
