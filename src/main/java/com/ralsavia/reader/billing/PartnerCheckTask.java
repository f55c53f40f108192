/*
 * Runs the partner subscription check in the background; the return value is dropped because the
 * check broadcasts its own result.
 */
package com.ralsavia.reader.billing;

import android.os.AsyncTask;

class PartnerCheckTask extends AsyncTask<Void, Void, Void> {

	final PartnerCheckRunnable owner;
	
	PartnerCheckTask(PartnerCheckRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		owner.service.partnerSubscriptionCheck();
		return null;
	}
	
}
