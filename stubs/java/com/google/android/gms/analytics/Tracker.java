// Stand-in for Google Analytics v4 of Google Play services (com.google.android.gms.analytics,
// obfuscated names), which no registry serves in this form. Records what it is sent in
// GoogleAnalytics.CALLS.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Screen name (setScreenName). */
	public void a(String screenName) {
		GoogleAnalytics.CALLS.add(trackingId + " screen " + screenName);
	}

	/** Hit (send). */
	public void a(Map<String, String> hit) {
		GoogleAnalytics.CALLS.add(trackingId + " event " + hit);
	}
}
