// Stand-in for the PayPal Mobile Payments Library (MPL, obfuscated names), which no registry serves.
// PayPalActivity: the checkout screen. The stand-in takes no payment: it answers "cancelled" to the
// listener it was started with and closes.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
	public static final String EXTRA_LISTENER = "com.paypal.android.MEP.listener";
	private static PayPalActivity current;

	public static PayPalActivity a() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		n listener = (n) getIntent().getSerializableExtra(EXTRA_LISTENER);
		if (listener != null) {
			listener.a((String) null);
		}
		finish();
	}

	public void a(String correlationId, String payKey, String a, String b, boolean c, boolean d) {}
}
