// Stand-in for the PayPal Mobile Payments Library (MPL, obfuscated names), which no registry serves.
// e: the library singleton. a() is null until a(context, appId, env) sets it up; checkout gives an
// Intent for the stand-in PayPalActivity, which answers "cancelled".
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class e {
	private static e instance;
	public final String appId;
	public final int environment;

	private e(String appId, int environment) {
		this.appId = appId;
		this.environment = environment;
	}

	public static e a() {
		return instance;
	}

	public static e a(Context context, String appId, int environment) {
		instance = new e(appId, environment);
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public void a(int language) {}

	public void b(boolean shipping) {}

	public void c(boolean dynamicAmount) {}

	public Intent a(k payment, Context context, n listener) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra(PayPalActivity.EXTRA_LISTENER, (java.io.Serializable) listener);
		return intent;
	}
}
