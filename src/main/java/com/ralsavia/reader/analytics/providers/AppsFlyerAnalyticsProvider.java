/*
 * Reports sessions and keyed events to AppsFlyer. The constructor passes the dev key to
 * AppsFlyerLib, and startSession passes the application context. trackKeyedEvent reads productId,
 * currencyCode and value from a JSON string before making its library calls.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.ralsavia.reader.PPApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerAnalyticsProvider extends AbstractAnalyticsProvider {

    private PPApplication app;

    public AppsFlyerAnalyticsProvider(String devKey) {
        this(devKey, PPApplication.getInstance());
    }

    public AppsFlyerAnalyticsProvider(String devKey, PPApplication app) {
        
        this.app = app;
        AppsFlyerLib.b(devKey);
        AppsFlyerLib.a(true);
    }

    @Override
    public void startSession(Activity activity) {
        AppsFlyerLib.a(activity.getApplicationContext());
    }

    private static final String JSON_PRODUCT_ID = "productId";

    private static final String JSON_PRICE = "value";

    private static final String JSON_CURRENCY = "currencyCode";

    /**
     * An empty data string, a missing field or a JSONException all leave the affected fields
     * empty. Currency is passed only when present. productId is appended to the name, so event
     * purchase with productId p1 becomes purchase/p1. The price goes through as a string, possibly
     * empty.
     */
    @Override
    public void trackKeyedEvent(String event, String data) {

        String productId = "";
        String currencyCode = "";
        String price = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject transactionDetails = new JSONObject(data);
                productId = optString(transactionDetails, JSON_PRODUCT_ID);
                currencyCode = optString(transactionDetails, JSON_CURRENCY);
                price = optString(transactionDetails, JSON_PRICE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if ( ! TextUtils.isEmpty(currencyCode) ) {
            AppsFlyerLib.c(currencyCode);
        }
        String eventName = event;
        if ( ! TextUtils.isEmpty(productId ) ) {
            eventName += "/" + productId;            
        }
        AppsFlyerLib.a(app.getApplicationContext(), eventName, price); 
    }

    /**
     * Returns an empty string for a missing key instead of letting getString throw.
     */
    private String optString(JSONObject transactionDetails, String jsonKey)
            throws JSONException {
        return transactionDetails.has(jsonKey) ? transactionDetails.getString(jsonKey): "";
    }
}
