package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the HTML home when a ".homewebviewactivity.refresh" broadcast arrives (billing or
 * issue changes).
 */
class HomeRefreshReceiver extends BroadcastReceiver {

	final PPHomeWebViewActivity activity;

	HomeRefreshReceiver(PPHomeWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.reload();
	}
}
