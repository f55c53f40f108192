// Stand-in for the PayPal Mobile Payments Library (MPL, obfuscated names), which no registry serves.
// a.c: the library's key-value store (f() the instance, d(key) a value).
package com.paypal.android.a;

import java.util.HashMap;
import java.util.Map;

public class c {
	private static final c instance = new c();
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static c f() {
		return instance;
	}

	public Object d(String key) {
		return values.get(key);
	}
}
