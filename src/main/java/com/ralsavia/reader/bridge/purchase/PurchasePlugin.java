/*
 * Starts a purchase of the product id given as the first argument through the application
 * instance, with a PurchaseCallback that maps billing outcomes to text or error replies.
 */
package com.ralsavia.reader.bridge.purchase;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class PurchasePlugin
 *
 */
public class PurchasePlugin implements GapCommand {

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// initialize callback
		PurchaseCallback purchaseCallback = new PurchaseCallback(this, callback);

		// extract product identifier
		try {

			String productId = data.getString(0);
			PPApplication.getInstance().purchase(productId, purchaseCallback);
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing first argument ends here, before any billing call is made.
			callback.onErrorText("Invalid Arguments");
		}
	}
}
