// Stand-in for the Webtrekk Android tracking library, which no registry serves. Records what it is
// sent in CALLS.
package com.webtrekk.android.tracking;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Webtrekk {
	public static final List<String> CALLS = new ArrayList<String>();

	private Webtrekk() {}

	public static void setContext(Context context) {}

	public static void setServerUrl(String url) {
		CALLS.add("server " + url);
	}

	public static void setTrackId(String id) {
		CALLS.add("trackId " + id);
	}

	public static void setLoggingEnabled(boolean enabled) {}

	public static void setSendDelay(int seconds) {}

	public static void trackAction(String page, String action, Map<String, String> params) {
		CALLS.add("action " + page + " " + action + " " + params);
	}

	public static void activityStart(Activity activity) {
		CALLS.add("activityStart");
	}

	public static void activityStop(Activity activity) {
		CALLS.add("activityStop");
	}
}
