/*
 * Posted by refreshHome after a restore: waits half a second, then sends the home refresh action
 * through the service's local broadcast manager.
 */
package com.ralsavia.reader.billing;

import android.content.Intent;
import android.util.Log;

class HomeRefreshRunnable implements Runnable {
	final BillingService service;
	
	HomeRefreshRunnable(BillingService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setAction("com.ralsavia.android.reader.action.homewebviewactivity.refresh");

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Log.w("ReaderApp", "BillingService.update - exception refreshing home: ", e);
		}
		
		// The broadcast is sent even when the sleep is interrupted.
		service.broadcastManager.sendBroadcast(intent);			
	}
}
