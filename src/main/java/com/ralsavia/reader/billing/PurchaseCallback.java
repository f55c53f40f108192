/*
 * Base for callbacks keyed by request id; notifyResult does nothing unless overridden.
 */
package com.ralsavia.reader.billing;

abstract class PurchaseCallback {

	protected void notifyResult(BillingResult result) {
	}
	
}
