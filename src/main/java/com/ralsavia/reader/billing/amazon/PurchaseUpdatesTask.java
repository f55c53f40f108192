/*
 * Runs off the main thread on a purchase updates response and logs every receipt. A canceled
 * receipt removes its SKU key from the listener's preferences, and any other receipt sets that key
 * to true; all edits are committed in one batch. If the response has more, another request is
 * queued with the listener. When a receipt was seen, the home screen is refreshed on the main
 * thread.
 */
package com.ralsavia.reader.billing.amazon;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.ralsavia.reader.billing.BillingService;

/**
 * @brief Stores the entitlements that a purchase updates response carries
 */
public class PurchaseUpdatesTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

	private final AmazonPurchasingListener listener;

	public PurchaseUpdatesTask(final AmazonPurchasingListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(PurchaseUpdatesResponse... params) {
		return handlePurchaseUpdates(params);
	}

	protected Boolean handlePurchaseUpdates(PurchaseUpdatesResponse... args) {
		// Only the first response passed in is read.
		final PurchaseUpdatesResponse response = args[0];
		boolean changed = false;

		if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			Log.v("Ralsavia", "Purchase updates failed: " + response.getRequestStatus());
			return false;
		}

		final SharedPreferences.Editor e = listener.getEditor();
		for (Receipt receipt : response.getReceipts()) {
			listener.logReceipt(receipt);
			if (receipt.isCanceled()) {
				e.remove(receipt.getSku());
			} else {
				e.putBoolean(receipt.getSku(), true);
			}
			// Set for any receipt, canceled or not. An empty page leaves it false, so the home
			// screen is not refreshed.
			changed = true;
		}
		// commit writes synchronously, which this background thread can afford.
		e.commit();

		if (response.hasMore()) {
			// false continues from where the previous request stopped instead of starting over.
			listener.addPendingUpdateRequest(PurchasingService.getPurchaseUpdates(false));
		}

		return changed;
	}

	@Override
	protected void onPostExecute(Boolean changed) {
		super.onPostExecute(changed);

		if (changed) {
			BillingService.getInstance().refreshHome();
		}
	}
}
