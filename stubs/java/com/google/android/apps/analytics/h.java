// Stand-in for the legacy Google Analytics SDK (com.google.android.apps.analytics, obfuscated
// names), which no registry serves. h is the tracker singleton; records what it is sent in CALLS.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class h {
	public static final List<String> CALLS = new ArrayList<String>();
	private static final h instance = new h();

	public static h a() {
		return instance;
	}

	/** startNewSession(accountId, dispatchPeriod, context). */
	public void a(String accountId, int dispatchPeriod, Context context) {
		CALLS.add("start " + accountId);
	}

	/** setSampleRate / dispatch period. */
	public void a(int value) {
		CALLS.add("period " + value);
	}

	/** trackPageView(path). */
	public void a(String path) {
		CALLS.add("view " + path);
	}

	/** trackEvent(category, action, label, value). */
	public void a(String category, String action, String label, int value) {
		CALLS.add("event " + category + "/" + action + "/" + label);
	}

	/** dispatch(). */
	public void d() {
		CALLS.add("dispatch");
	}

	/** stopSession(). */
	public void b() {
		CALLS.add("stop");
	}
}
