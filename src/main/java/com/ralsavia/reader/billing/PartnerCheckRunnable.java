/*
 * Posted by schedulePartnerCheck; starts a PartnerCheckTask, which runs partnerSubscriptionCheck
 * on a background thread.
 */
package com.ralsavia.reader.billing;

class PartnerCheckRunnable implements Runnable {
	final BillingService service;
	
	PartnerCheckRunnable(BillingService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		new PartnerCheckTask(this).execute();
	}

}
