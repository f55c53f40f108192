// Stand-in for the Flurry Analytics SDK, which no registry serves. Records what it is sent in CALLS.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	public static final List<String> CALLS = new ArrayList<String>();

	private FlurryAgent() {}

	public static void onStartSession(Context context, String apiKey) {
		CALLS.add("start " + apiKey);
	}

	public static void onEndSession(Context context) {
		CALLS.add("end");
	}

	public static void onEvent(String event, Map<String, String> params) {
		CALLS.add("event " + event + " " + params);
	}

	public static void onPageView() {
		CALLS.add("pageView");
	}
}
