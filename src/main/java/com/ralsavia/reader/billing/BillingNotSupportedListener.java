/*
 * Button handler for the dialog that showBillingNotSupported builds: a click opens the stored
 * market URL through PPApplication, passing a null context.
 */
package com.ralsavia.reader.billing;

import android.content.Context;
import android.content.DialogInterface;

import com.ralsavia.reader.PPApplication;

class BillingNotSupportedListener implements DialogInterface.OnClickListener {
	final BillingService service;
	final String url;
	
	BillingNotSupportedListener(BillingService service, String url) {
		this.service = service;
		this.url = url;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored, so any button that uses this listener opens the same URL.
		PPApplication.openUrl((Context) null, url);
	}	
}
