/*
 * Shows a server error alert over the current activity; posted by partnerSubscriptionCheck when no
 * partner app is installed.
 */
package com.ralsavia.reader.billing;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;

class ServerErrorRunnable implements Runnable {
	final BillingService service;
	
	ServerErrorRunnable(BillingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Activity activity = PPApplication.getCurrentActivity();

		// Skipped when getCurrentActivity returns null, since the alert needs an activity context.
		if (activity != null) {
			PPUtilities.showAlertMessage((Context) activity, R.string.server_error,
					R.string.ok);
		}
	}

}
