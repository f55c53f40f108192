package com.ralsavia.reader.billing;

/**
 * @brief Classes implementing this are getting notified about the outcome of 
 * billing calls in an async way.
 */
public interface BillingCallback {
	/**
	 * Called once billing is ready for use.
	 */
	void onAvailable();
	void onSkuUnavailable(String skuId);
	void onPriceLoaded(String skuId, String price);
	/**
	 * Called when a product data request fails as a whole.
	 */
	void onFailed();
}
