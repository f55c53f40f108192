/*
 * Background task started by GetBillingCommand. It asks the billing service for a partner
 * subscription off the main thread. Then, on the main thread, it builds a JSON reply that pairs
 * the outcome with the owner's billing config text and passes that reply to the callback.
 */
package com.ralsavia.reader.bridge.account;

import android.os.AsyncTask;

import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.util.JsonResultListener;

import org.a.a.b;
import org.json.JSONException;
import org.json.JSONObject;

class FetchBillingTask extends AsyncTask<Void, Void, Void> {

    final GetBillingCommand owner;
    final JsonResultListener callback;
    /**
     * Written in doInBackground and read in deliverResult. AsyncTask runs these in that order, so
     * no locking is needed.
     */
    private boolean success;


    FetchBillingTask(GetBillingCommand owner, JsonResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        success = BillingService.getInstance().hasPartnerSubscription(true);
        return null;
    }

    @Override
    protected void onPostExecute(Void voidParam) {
        deliverResult(voidParam);
    }

    protected void deliverResult(Void voidParam) {
        try {
            JSONObject params = new JSONObject();
            // If readBillingConfig throws b, it lands in the same catch as JSONException, and the
            // callback gets the fixed error text instead of an object.
            String billing = owner.readBillingConfig();

            params.put("result", success ? "success" : "error");
            // The config text is sent even when the subscription check returned false.
            params.put("message", billing);

            callback.onObject(params);

        } catch (JSONException | b e) {
            callback.onErrorText("Json Error");
        }
    }
}
