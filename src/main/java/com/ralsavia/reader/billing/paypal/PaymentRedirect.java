/*
 * Runnable that opens a redirect URL in the activity PayPalManager last used to start a payment.
 */
package com.ralsavia.reader.billing.paypal;

import com.ralsavia.reader.PPApplication;

class PaymentRedirect implements Runnable {

	final PayPalResultDelegate delegate;
	final String url;
	
	PaymentRedirect(PayPalResultDelegate delegate, String url) {
		this.delegate = delegate; 
		this.url = url;
	}

	@Override
	public void run() {
		PPApplication.openMiniUrl(PayPalManager.getInstance().getActivity(), 
				this.url);
	}
}
