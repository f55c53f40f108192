/*
 * Posted by TransactionCheckRunnable when registration isn't confirmed; reports a failed purchase,
 * with the server body as message.
 */
package com.ralsavia.reader.billing;

class FailureRunnable implements Runnable {
	final TransactionCheckRunnable owner;
	final String result;
	FailureRunnable(TransactionCheckRunnable owner, String result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() {
		// transactionId holds the product id given to startTransactionCheck.
		owner.service.onPurchaseStateChanged(false, result, owner.transactionId);
	}

}
