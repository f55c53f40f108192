/*
 * Base for bridge handlers that open an in-app URL, but only when the application reports a
 * network connection. When online, it posts an OpenUrlTask that carries a ForwardingCallback. When
 * offline, it sends an error object straight back.
 */
package com.ralsavia.reader.jsapi.navigation;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractUrlHandler {

    protected void openUrlIfOnline(Context context, String url, JsonResultListener callback) {
        final JsonResultListener wrapper = new ForwardingCallback(this, callback);
        if (PPApplication.getInstance().isNetworkConnected()) {
            PPApplication.post(new OpenUrlTask(this, context, url, wrapper));
        } else {
            try {
                // Offline, the original callback (not the wrapper) receives {"error":"Network
                // error","result":"error"}. The fixed literal is valid JSON, so the catch only
                // logs.
                callback.onErrorObject(new JSONObject("{\"error\":\"Network error\",\"result\":\"error\"}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
