// Stand-in for the AppsFlyer SDK (obfuscated names), which no registry serves in this form.
// Records what it is sent in CALLS.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib extends BroadcastReceiver {
	public static final List<String> CALLS = new ArrayList<String>();

	/** setAppsFlyerKey. */
	public static void b(String devKey) {
		CALLS.add("key " + devKey);
	}

	/** setUseHTTPFallback. */
	public static void a(boolean fallback) {
		CALLS.add("fallback " + fallback);
	}

	/** sendTracking. */
	public static void a(Context context) {
		CALLS.add("tracking");
	}

	/** setCurrencyCode. */
	public static void c(String currency) {
		CALLS.add("currency " + currency);
	}

	/** sendTrackingWithEvent. */
	public static void a(Context context, String event, String value) {
		CALLS.add("event " + event + " " + value);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CALLS.add("referrer " + intent.getStringExtra("referrer"));
	}
}
