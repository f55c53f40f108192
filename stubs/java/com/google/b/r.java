// Stand-in for the obfuscated copy of Gson that the app bundled as com.google.b: r is its
// GsonBuilder, whose a() builds the Gson; a(Object) is toJson and a(String, Class) is fromJson.
// Hands the work on to the real Gson library.
package com.google.b;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class r {

	private final GsonBuilder builder = new GsonBuilder();

	private Gson gson;

	public r a() {
		gson = builder.create();
		return this;
	}

	public String a(Object object) {
		return gson.toJson(object);
	}

	public <T> T a(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
