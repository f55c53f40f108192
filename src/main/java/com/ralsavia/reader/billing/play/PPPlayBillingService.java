/*
 * Maps the BillingService hooks onto PlayBillingHelper. A price comes from stored preferences
 * first, then from the store, and from the base class when the store is not bound.
 * showBillingNotSupported launches the store purchase, and shouldCheckPartner restores in-app and
 * subscription purchases. Store outcomes come back through PlayBillingCallbacks, attached in the
 * constructor.
 */
package com.ralsavia.reader.billing.play;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingCallback;
import com.ralsavia.reader.billing.BillingService;

import java.util.ArrayList;

/**
 * @brief Billing service backed by Google Play: BillingService binds to the store, this class
 * hands the binder to PlayBillingHelper and routes prices, purchases and restores through it.
 */
public class PPPlayBillingService extends BillingService {

	private final PlayBillingHelper helper;

	public PPPlayBillingService(PlayBillingHelper helper) {
		this.helper = helper;
		helper.getCallbacks().attach(this);
	}

	private static String typeOf(String productId) {
		// Ids containing "autorenewable" in any case are subscriptions, so "Mag.AutoRenewable.1m"
		// gives "subs"; all others are "inapp".
		return productId.toLowerCase().contains("autorenewable") ? "subs" : "inapp";
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The helper needs the binder before the support checks run, and super runs only after
		// both flags may have been set.
		helper.setService(service);
		isSubsSupported();
		isAvailable("inapp");
		super.onServiceConnected(name, service);
	}

	@Override
	public boolean isAvailable(String type) {
		boolean available = helper.isBillingSupported(type);
		if (available) {
			// Only a supported answer sets the flag; a false answer leaves an earlier true in
			// place.
			inAppChecked = true;
		}
		return available;
	}

	@Override
	public boolean isSubsSupported() {
		boolean supported = helper.isBillingSupported("subs");
		if (supported) {
			subsChecked = true;
		}
		return supported;
	}

	@Override
	public void notifyCallback(String productId, BillingCallback callback) {
		// queryPrice saves each price it loads, so a price stored earlier answers without a store
		// call.
		String price = PPApplication.getInstance().getPreferenceOrDefault(productId);
		if (!TextUtils.isEmpty(price)) {
			callback.onPriceLoaded(productId, price);
		} else if (helper.isConnected()) {
			helper.queryPrice(productId, typeOf(productId), callback);
		} else {
			super.notifyCallback(productId, callback);
		}
	}

	@Override
	public boolean showBillingNotSupported(String productId) {
		if (!helper.isConnected()) {
			return super.showBillingNotSupported(productId);
		}
		Activity activity = PPApplication.getCurrentActivity();
		// Launched on whatever activity is current; the result returns through onActivityResult.
		helper.launchPurchase(activity, productId, typeOf(productId));
		return true;
	}

	@Override
	public boolean shouldCheckPartner(boolean action) {
		if (!helper.isConnected()) {
			return false;
		}
		ArrayList<String> purchases = helper.queryPurchases("inapp");
		// Both lists are merged and restored together; the result is true when anything is owned.
		purchases.addAll(helper.queryPurchases("subs"));
		helper.getCallbacks().onPurchasesRestored(purchases);
		return !purchases.isEmpty();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		helper.handleActivityResult(requestCode, responseCode, data);
	}

	void purchaseFailed(String productId, String message) {
		onPurchaseStateChanged(false, message, productId);
	}
}
