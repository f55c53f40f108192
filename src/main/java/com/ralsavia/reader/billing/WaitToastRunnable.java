/*
 * Shows a short toast asking the user to wait; posted when the registration fetch hits an
 * IOException and the URL stays queued for retry.
 */
package com.ralsavia.reader.billing;

import android.widget.Toast;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;

class WaitToastRunnable implements Runnable {
	final TransactionCheckRunnable owner;
	
	WaitToastRunnable(TransactionCheckRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(
				PPApplication.getInstance().getApplicationContext(),
				owner.service.getString(R.string.wait_purchase_verification),
				Toast.LENGTH_SHORT).show();
	}

}
