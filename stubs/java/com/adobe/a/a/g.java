// Stand-in for the Adobe (Omniture) AppMeasurement library (com.adobe.a.a, obfuscated names),
// which no registry serves. g is the tracker singleton; records what it is sent in CALLS.
package com.adobe.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class g {
	public static final List<String> CALLS = new ArrayList<String>();
	private static g instance;

	public static g a() {
		return instance;
	}

	public static g a(Context context) {
		if (instance == null) {
			instance = new g();
		}
		return instance;
	}

	/** configure(reportSuite, trackingServer). */
	public void a(String reportSuite, String trackingServer) {
		CALLS.add("configure " + reportSuite + " " + trackingServer);
	}

	/** ssl. */
	public void a(boolean ssl) {}

	/** debug logging. */
	public void b(boolean debug) {}

	/** trackEvents(event, data). */
	public void a(String event, Hashtable<String, Object> data) {
		CALLS.add("event " + event + " " + data);
	}

	/** startActivity. */
	public void c(Activity activity) {
		CALLS.add("start");
	}

	/** stopActivity. */
	public void b() {
		CALLS.add("stop");
	}
}
