package com.ralsavia.reader.billing.play;

import java.util.List;

/**
 * @brief Receives the outcome of the Google Play billing calls made by PlayBillingHelper and
 * hands it to the billing service
 */
public class PlayBillingCallbacks {

	/**
	 * Set by attach from the PPPlayBillingService constructor; it must be set before any callback
	 * arrives.
	 */
	private PPPlayBillingService service;

	void attach(PPPlayBillingService service) {
		this.service = service;
	}

	/**
	 * A product was bought (or was already owned): the transaction is recorded on the server.
	 */
	void onPurchaseFinished(String sku, String orderId, String purchaseData) {
		service.recordTransaction(sku, orderId, purchaseData);
	}

	/**
	 * The purchase did not go through: the store's answer ends on the failure path.
	 */
	void onPurchaseFailed(String sku, String message) {
		service.purchaseFailed(sku, message);
	}

	/**
	 * Past purchases found in the store are restored on the server.
	 */
	void onPurchasesRestored(List<String> purchaseData) {
		if (!purchaseData.isEmpty()) {
			// The whole list goes as one string in List.toString form, e.g. "[{...}, {...}]".
			service.restorePurchases(purchaseData.toString());
		}
	}
}
