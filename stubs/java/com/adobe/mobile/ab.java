// Stand-in for the Adobe Mobile SDK (com.adobe.mobile, obfuscated names), which no registry serves.
// ab is its Config: a(context), a(debug), b/a(icons), a() collect and b() pause lifecycle data.
// Records what it is sent in c.CALLS.
package com.adobe.mobile;

import android.content.Context;

public final class ab {
	private ab() {}

	public static void a(Context context) {
		c.CALLS.add("context");
	}

	public static void a(boolean debug) {}

	public static void b(int smallIcon) {}

	public static void a(int largeIcon) {}

	public static void a() {
		c.CALLS.add("lifecycle start");
	}

	public static void b() {
		c.CALLS.add("lifecycle pause");
	}
}
