/*
 * Runs every 500 ms from onPurchaseStateChanged to open the redirect URL; the first run that
 * completes without a NullPointerException cancels its own timer and closes the loading dialog.
 */
package com.ralsavia.reader.billing;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.PPApplication;

import java.util.Timer;
import java.util.TimerTask;

class RedirectTimerTask extends TimerTask {
	final BillingService service;
	final String url;
	final Timer timer;
	
	RedirectTimerTask(BillingService service, String url, Timer timer) {
		this.service = service;
		this.url = url;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		try {
			PPApplication.openMiniUrl((Context) null, url);
			
			timer.cancel();
			timer.purge();
			
			PPApplication.getInstance().closeLoadingDialog();
		} catch (NullPointerException ex) {
			Log.w("ReaderApp", "BillingService.handleTransactionResult - redirect url not sent");
		}
	}

}
