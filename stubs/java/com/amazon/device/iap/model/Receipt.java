// Stand-in for the Amazon Appstore in-app purchasing SDK (com.amazon.device.iap), not served by any registry.
package com.amazon.device.iap.model;

import java.util.Date;

public final class Receipt {
	private final String sku;

	public Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() { return sku; }
	public String getReceiptId() { return "stub-receipt-" + sku; }
	public ProductType getProductType() { return ProductType.ENTITLED; }
	/**
	 * Never cancelled, unlike Amazon receipts.
	 */
	public Date getCancelDate() { return null; }
	public boolean isCanceled() { return false; }
}
