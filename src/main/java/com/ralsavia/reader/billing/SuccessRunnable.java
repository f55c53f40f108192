/*
 * Posted after a confirmed registration; reports a verified purchase, which makes the service
 * start the redirect.
 */
package com.ralsavia.reader.billing;

class SuccessRunnable implements Runnable {
	final TransactionCheckRunnable owner;
	
	SuccessRunnable(TransactionCheckRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.service.onPurchaseStateChanged(true, "OK", owner.transactionId);
	}

}
