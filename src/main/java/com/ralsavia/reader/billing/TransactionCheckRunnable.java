/*
 * Calls a registration URL on a background thread and posts the outcome. A body containing "true"
 * is a success, an IOException shows a wait toast, and anything else is a failure. The URL leaves
 * the retry queue only after the fetch returns.
 */
package com.ralsavia.reader.billing;

import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;

import java.io.IOException;

class TransactionCheckRunnable implements Runnable {
	final BillingService service;
	final String url;
	/**
	 * Holds the product id passed by startTransactionCheck.
	 */
	final String transactionId;
	
	TransactionCheckRunnable(BillingService service, String url, String transactionId) {
		this.service = service;
		this.url = url;
		this.transactionId = transactionId;
	}
	
	@Override
	public void run() {
		String content = null;
		try {
			content = PPUtilities.fetchUrlContent(url);
			service.consumeRetry(url);

			if (content != null) {
				// A plain substring test: any body containing true counts, e.g. {"ok":true}.
				if (content.contains("true")) {
					PPApplication.post(new SuccessRunnable(this));
	
					return;
				}
			}
		} catch (IOException e) {
			Log.e("ReaderApp", "BillingService.checkTransactionResult - " + e.getMessage());
			// The URL stays queued, so the retry timer checks it again.
			PPApplication.post(new WaitToastRunnable(this));
			
			return;
		} catch (Exception e) {
			Log.e("ReaderApp", "BillingService.checkTransactionResult - " + e.getMessage());
		}
		
		// Reached for a null body, a body without true, or a non-IO exception.
		PPApplication.post(new FailureRunnable(this, content));
	}
}
