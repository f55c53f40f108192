// Stand-in for the Amazon Appstore in-app purchasing SDK (com.amazon.device.iap), not served by any registry.
// It answers UNPAID: a purchase fails, purchase updates carry no receipt and no product has a price,
// unless a test's own call (markPurchased, setPrice) says otherwise. Answers come on the main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {

	private static PurchasingListener listener;
	private static final Set<String> purchased = new HashSet<String>();
	private static final Map<String, String> prices = new HashMap<String, String>();
	private static final UserData USER = new UserData("stub-amazon-user");

	private PurchasingService() {}

	public static void registerListener(Context context, PurchasingListener l) {
		listener = l;
	}

	/** Test hook: the store reports this SKU as bought. */
	public static void markPurchased(String sku) {
		purchased.add(sku);
	}

	/** Test hook: the store knows this SKU at this price. */
	public static void setPrice(String sku, String price) {
		prices.put(sku, price);
	}

	public static void reset() {
		purchased.clear();
		prices.clear();
		listener = null;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static RequestId getUserData() {
		final RequestId id = new RequestId();
		post(new Runnable() { public void run() {
			if (listener != null) listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, USER));
		}});
		return id;
	}

	public static RequestId getProductData(Set<String> skus) {
		final RequestId id = new RequestId();
		final Map<String, Product> products = new HashMap<String, Product>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (prices.containsKey(sku)) products.put(sku, new Product(sku, prices.get(sku)));
			else unavailable.add(sku);
		}
		post(new Runnable() { public void run() {
			// One unavailable SKU makes this stub answer NOT_SUPPORTED; the Amazon SDK answers
			// SUCCESSFUL and lists it in getUnavailableSkus.
			if (listener != null) listener.onProductDataResponse(new ProductDataResponse(id,
					unavailable.isEmpty() ? ProductDataResponse.RequestStatus.SUCCESSFUL : ProductDataResponse.RequestStatus.NOT_SUPPORTED,
					products, unavailable));
		}});
		return id;
	}

	/**
	 * The reset flag is ignored: each call returns every marked SKU, whereas in the Amazon SDK
	 * false returns only receipts since the last call.
	 */
	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId id = new RequestId();
		final List<Receipt> receipts = new ArrayList<Receipt>();
		for (String sku : purchased) receipts.add(new Receipt(sku));
		post(new Runnable() { public void run() {
			if (listener != null) listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
					PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, receipts));
		}});
		return id;
	}

	/**
	 * Never SUCCESSFUL here; an unknown SKU gets FAILED, where the Amazon SDK gives INVALID_SKU.
	 */
	public static RequestId purchase(final String sku) {
		final RequestId id = new RequestId();
		post(new Runnable() { public void run() {
			if (listener == null) return;
			if (purchased.contains(sku)) {
				listener.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.ALREADY_PURCHASED, USER, null));
			} else {
				listener.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, USER, null));
			}
		}});
		return id;
	}
}
