/*
 * Run every 30 seconds by the service's retry timer to replay URLs still in the retry queue.
 */
package com.ralsavia.reader.billing;

import java.util.TimerTask;

class RetryTimerTask extends TimerTask {
	final BillingService service;
	
	RetryTimerTask(BillingService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		service.retryPendingTransactions();
	}

}
