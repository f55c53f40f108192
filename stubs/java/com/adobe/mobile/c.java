// Stand-in for the Adobe Mobile SDK (com.adobe.mobile, obfuscated names), which no registry serves.
// c is its Analytics API: a(action, data), b(state, data), c(lifecycle, data), a() the visitor id,
// a(context, intent) the install referrer. Records what it is sent in CALLS.
package com.adobe.mobile;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class c {
	public static final List<String> CALLS = new ArrayList<String>();

	private c() {}

	public static void a(String action, Map<String, Object> data) {
		CALLS.add("action " + action + " " + data);
	}

	public static void b(String state, Map<String, Object> data) {
		CALLS.add("state " + state + " " + data);
	}

	public static void c(String action, Map<String, Object> data) {
		CALLS.add("lifecycle " + action);
	}

	public static void a(String action, j callback) {
		CALLS.add("launch " + action);
	}

	public static String a() {
		return "stub-visitor";
	}

	public static void a(Context context, Intent intent) {
		CALLS.add("referrer " + intent.getStringExtra("referrer"));
	}
}
