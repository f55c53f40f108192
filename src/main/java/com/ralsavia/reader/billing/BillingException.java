/*
 * Checked exception for billing failures, with or without a message.
 */
package com.ralsavia.reader.billing;

public class BillingException extends Exception {
	public BillingException() {
		super();
	}
	
	public BillingException(String s) {
		super(s);
	}
}
