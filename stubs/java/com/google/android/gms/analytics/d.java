// Stand-in for Google Analytics v4 of Google Play services (com.google.android.gms.analytics,
// obfuscated names), which no registry serves in this form. d is the event hit builder:
// a(category), b(action), c(label), a(value), a() builds.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {
	private final Map<String, String> hit = new LinkedHashMap<String, String>();

	public d a(String category) {
		hit.put("category", category);
		return this;
	}

	public d b(String action) {
		hit.put("action", action);
		return this;
	}

	public d c(String label) {
		hit.put("label", label);
		return this;
	}

	public d a(long value) {
		hit.put("value", String.valueOf(value));
		return this;
	}

	public Map<String, String> a() {
		return hit;
	}
}
