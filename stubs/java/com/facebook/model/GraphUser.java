// Stand-in for the Facebook Android SDK 3.x (com.facebook), whose 3.x line with these calls is not served.
package com.facebook.model;

public class GraphUser {
	private final String id;
	private final String name;

	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
