// Stand-in for the Google Play Store's in-app billing back end. It answers UNPAID: billing is
// supported, no product is owned, a purchase comes back cancelled by the user (RESPONSE_CODE 1).
// Only a test's own call (markPurchased, setPrice) changes that: a marked product is reported as
// already owned (RESPONSE_CODE 7) and listed by getPurchases.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StubPlayStore extends IInAppBillingService.Stub {

	private static final Set<String> purchased = new LinkedHashSet<String>();
	private static final Map<String, String> prices = new HashMap<String, String>();

	public static void markPurchased(String sku) {
		purchased.add(sku);
	}

	public static void setPrice(String sku, String price) {
		prices.put(sku, price);
	}

	public static void reset() {
		purchased.clear();
		prices.clear();
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle result = new Bundle();
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) {
				details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"" + prices.get(sku) + "\"}");
			}
		}
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		// No BUY_INTENT, unlike Play: 1 (user canceled) or 7 (already owned), never 0.
		result.putInt("RESPONSE_CODE", purchased.contains(sku) ? 7 : 1);
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String sku : purchased) {
			skus.add(sku);
			data.add("{\"orderId\":\"stub-order-" + sku + "\",\"packageName\":\"" + packageName
					+ "\",\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"stub-token-" + sku + "\"}");
			// Empty signatures, unlike Play, which signs each purchase.
			signatures.add("");
		}
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}
}
