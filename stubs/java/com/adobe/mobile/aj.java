// Stand-in for the Adobe Mobile SDK (com.adobe.mobile, obfuscated names), which no registry serves.
// aj is its Media API: a(settings...) builds settings, a(settings, callback) opens, a(name, pos)
// plays, b(name, pos) stops. Records what it is sent in c.CALLS.
package com.adobe.mobile;

public final class aj {
	private aj() {}

	public static at a(String name, double length, String playerName, String playerId) {
		return new at(name);
	}

	public static void a(at settings, Object callback) {
		c.CALLS.add("media open " + settings.name);
	}

	public static void a(String name, int offset) {
		c.CALLS.add("media play " + name);
	}

	public static void a(String name, double offset) {
		c.CALLS.add("media play " + name);
	}

	public static void b(String name, int offset) {
		c.CALLS.add("media stop " + name);
	}
}
