/*
 * Price callback made by recordTransaction: every outcome registers the transaction, with the
 * loaded price only in onPriceLoaded and an empty price otherwise, which leaves the price
 * placeholders unfilled.
 */
package com.ralsavia.reader.billing;

class RecordingCallback implements BillingCallback {
	final BillingService service;
	/**
	 * Holds the fully built registration URL, which is passed on as the service URL.
	 */
	final String receipt;
	final String productId;
	
	RecordingCallback(BillingService service, String receipt, String productId) {
		this.service = service;
		this.receipt = receipt;
		this.productId = productId;
	}

	@Override
	public void onAvailable() {
		service.callRegisterTransaction(productId, receipt, "");
	}

	@Override
	public void onSkuUnavailable(String sku) {
		service.callRegisterTransaction(sku, receipt, "");
	}

	@Override
	public void onPriceLoaded(String sku, String priceString) {
		service.callRegisterTransaction(sku, receipt, priceString);
	}

	@Override
	public void onFailed() {
		service.callRegisterTransaction(productId, receipt, "");
	}
}
