package com.ralsavia.reader.bridge.purchase;

import com.ralsavia.reader.billing.BillingCallback;
import com.ralsavia.reader.util.JsonResultListener;

/**
 * @class PurchaseCallback
 * 
 */
class PurchaseCallback implements BillingCallback {

	/**
	 * Parent
	 */
	final PurchasePlugin parent;

	/**
	 * Manages plugin callbacks
	 */
	final JsonResultListener callback;

	/**
	 * @param purchasePlugin
	 * @param callback 
	 */
	PurchaseCallback(PurchasePlugin purchasePlugin, JsonResultListener callback) {
		// parent
		this.parent = purchasePlugin;

		// callback
		this.callback = callback;
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.billing.BillingCallback#onAvailable()
	 */
	@Override
	public void onAvailable() {
		// Availability on its own is reported to the caller as the error "Not Supported".
		callback.onErrorText("Not Supported");
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.billing.BillingCallback#onSkuUnavailable(java.lang.String)
	 */
	@Override
	public void onSkuUnavailable(String sku) {
		// The sku is not included in the error text.
		callback.onErrorText("Product Unavailable");
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.billing.BillingCallback#onPriceLoaded(java.lang.String, java.lang.String)
	 */
	@Override
	public void onPriceLoaded(String sku, String price) {
		// Only a loaded price counts as success. The price text is passed through unchanged.
		callback.onText(price);
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.billing.BillingCallback#onFailed()
	 */
	@Override
	public void onFailed() {
		callback.onErrorText("Unknown Error");
	}
}
