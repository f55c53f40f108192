// Stand-in for Google Analytics v4 of Google Play services (com.google.android.gms.analytics,
// obfuscated names), which no registry serves in this form. Records what it is sent in CALLS.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	public static final List<String> CALLS = new ArrayList<String>();
	private static GoogleAnalytics instance;

	/** The logger: a(level). */
	public static class Logger {
		public void a(int level) {
			CALLS.add("logLevel " + level);
		}
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		CALLS.add("newTracker " + trackingId);
		return new Tracker(trackingId);
	}

	public Logger d() {
		return new Logger();
	}

	/** Activity start (reportActivityStart). */
	public void a(Activity activity) {
		CALLS.add("activityStart " + activity.getClass().getSimpleName());
	}

	/** Activity stop (reportActivityStop). */
	public void c(Activity activity) {
		CALLS.add("activityStop " + activity.getClass().getSimpleName());
	}
}
