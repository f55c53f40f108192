// Stand-in for the Adobe Mobile SDK (com.adobe.mobile, obfuscated names), which no registry serves.
// at is its media settings: h (track milestones) and f (milestones list).
package com.adobe.mobile;

public class at {
	public final String name;
	public boolean h;
	public String f;

	at(String name) {
		this.name = name;
	}
}
