/*
 * Wraps the bound Play billing service at API version 3. It checks support, looks up prices, buys,
 * and queries owned items, and each call catches every exception. Prices are saved as app
 * preferences keyed by SKU. A purchase remembers its SKU from launchPurchase until
 * handleActivityResult, which acts only on REQUEST_CODE. Every purchase outcome, an already owned
 * item included, ends in a PlayBillingCallbacks call.
 */
package com.ralsavia.reader.billing.play;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * @brief Talks to the Google Play in-app billing service (API 3)
 */
public class PlayBillingHelper {

	/**
	 * Request code of the purchase flow; handleActivityResult ignores any other code.
	 */
	static final int REQUEST_CODE = 10001;
	private static final int API_VERSION = 3;
	/**
	 * Store response codes: 0 means success and 7 means the item is already owned.
	 */
	private static final int RESULT_OK = 0;
	private static final int ITEM_ALREADY_OWNED = 7;

	private final PlayBillingCallbacks callbacks;
	private final PPApplication app;
	private IInAppBillingService service;
	/**
	 * SKU of the purchase in flight. Only one is tracked, so a second launch before the result
	 * replaces it.
	 */
	private String pendingSku;

	public PlayBillingHelper(PlayBillingCallbacks callbacks, PPApplication app) {
		this.callbacks = callbacks;
		this.app = app;
	}

	PlayBillingCallbacks getCallbacks() {
		return callbacks;
	}

	void setService(IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
	}

	boolean isConnected() {
		return service != null;
	}

	boolean isBillingSupported(String type) {
		try {
			// Before setService, or on a remote error, this answers false.
			return service != null && service.isBillingSupported(API_VERSION, app.getPackageName(), type) == RESULT_OK;
		} catch (Exception e) {
			Log.e("ReaderApp", "PlayBillingHelper.isBillingSupported", e);
			return false;
		}
	}

	void queryPrice(String sku, String type, BillingCallback callback) {
		try {
			Bundle query = new Bundle();
			ArrayList<String> skus = new ArrayList<String>();
			skus.add(sku);
			query.putStringArrayList("ITEM_ID_LIST", skus);
			// A null service throws here and ends in onFailed like any other error.
			Bundle details = service.getSkuDetails(API_VERSION, app.getPackageName(), type, query);
			ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
			// A non-zero response or a missing list is a failure; an empty list means the store
			// does not know the SKU.
			if (details.getInt("RESPONSE_CODE") != RESULT_OK || list == null) {
				callback.onFailed();
			} else if (list.isEmpty()) {
				callback.onSkuUnavailable(sku);
			} else {
				// Only the first details entry is read, and its "price" string is saved under the
				// SKU before the callback.
				String price = new JSONObject(list.get(0)).getString("price");
				app.putPreference(sku, price);
				callback.onPriceLoaded(sku, price);
			}
		} catch (Exception e) {
			Log.e("ReaderApp", "PlayBillingHelper.queryPrice", e);
			callback.onFailed();
		}
	}

	void launchPurchase(Activity activity, String sku, String type) {
		try {
			// The developer payload is empty.
			Bundle buy = service.getBuyIntent(API_VERSION, app.getPackageName(), sku, type, "");
			int response = buy.getInt("RESPONSE_CODE");
			if (response == RESULT_OK) {
				pendingSku = sku;
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
			} else if (response == ITEM_ALREADY_OWNED) {
				// The owned purchases of the same type are searched for this SKU, so it is
				// recorded as if just bought. If none matches, it is reported as a failure.
				for (String data : queryPurchases(type)) {
					JSONObject purchase = new JSONObject(data);
					if (sku.equals(purchase.getString("productId"))) {
						callbacks.onPurchaseFinished(sku, purchase.getString("orderId"), data);
						return;
					}
				}
				callbacks.onPurchaseFailed(sku, "Item already owned");
			} else {
				callbacks.onPurchaseFailed(sku, "Store response " + response);
			}
		} catch (Exception e) {
			Log.e("ReaderApp", "PlayBillingHelper.launchPurchase", e);
			callbacks.onPurchaseFailed(sku, e.getMessage());
		}
	}

	boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		String sku = pendingSku;
		// Cleared before handling, so a later result cannot reuse this SKU.
		pendingSku = null;
		try {
			// A missing RESPONSE_CODE extra counts as success. A canceled result, null data or a
			// non-zero code takes the failure path.
			if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", RESULT_OK) == RESULT_OK) {
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				callbacks.onPurchaseFinished(sku, new JSONObject(purchaseData).getString("orderId"), purchaseData);
			} else {
				callbacks.onPurchaseFailed(sku, "Purchase canceled");
			}
		} catch (Exception e) {
			// An error parsing the purchase JSON also fails, with the exception's message.
			callbacks.onPurchaseFailed(sku, e.getMessage());
		}
		// True for any result with this request code, whatever its outcome.
		return true;
	}

	ArrayList<String> queryPurchases(String type) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			// With a null continuation token, only the first page of owned items is read.
			Bundle owned = service.getPurchases(API_VERSION, app.getPackageName(), type, null);
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			// On an error or a non-zero response the list stays empty, so callers see nothing
			// owned.
			if (owned.getInt("RESPONSE_CODE") == RESULT_OK && data != null) {
				result.addAll(data);
			}
		} catch (Exception e) {
			Log.e("ReaderApp", "PlayBillingHelper.queryPurchases", e);
		}
		return result;
	}
}
