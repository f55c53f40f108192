/*
 * Background job started by restoreTransactions: posts the receipts body to the restore URL,
 * tracks the restore screen view and asks the service to refresh home.
 */
package com.ralsavia.reader.billing;

import android.util.Log;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;

class RestoreTransactionRunnable implements Runnable {
	final BillingService service;
	final String url;
	final String body;
	
	RestoreTransactionRunnable(BillingService service, String url, String body) {			
		this.service = service;
		this.url = url;
		this.body = body;
	}
	
	@Override
	public void run() {
		try {
			// The response body isn't read; only an exception skips the tracking and the refresh.
			PPUtilities.postRequest(url, body);
			AnalyticsManager.getInstance().trackScreenView("restorepurchases");
			service.refreshHome();			
		} catch (Exception e) {
			Log.e("ReaderApp", "BillingService.checkTransactionResultForRestoreCall - " + e.getMessage());
		} finally {
			PPApplication.getInstance().closeLoadingDialog();
		}
	}
}
