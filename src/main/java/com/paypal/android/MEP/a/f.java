/*
 * On a click, hands the "CorrelationId" and "PayKey" values from c.f() and the parent's a and b to
 * PayPalActivity.
 */
package com.paypal.android.MEP.a;

import android.view.View;

import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.a.c;

final class f implements View.OnClickListener {
	private e a;
	
	f(e parent) {
		this.a = parent;
	}

	@Override
	public final void onClick(View view) {
		PayPalActivity.a().a((String) c.f().d("CorrelationId"),
				(String) c.f().d("PayKey"), this.a.a, this.a.b, true, false);
	}
}
