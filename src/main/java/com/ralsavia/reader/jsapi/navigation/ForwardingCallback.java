/*
 * Wraps a JsonResultListener so that only object and error-object results reach it; text, array
 * and error-text results are dropped here. AbstractUrlHandler hands this wrapper to OpenUrlTask,
 * so replies from the URL opener pass through it.
 */
package com.ralsavia.reader.jsapi.navigation;

import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

class ForwardingCallback implements JsonResultListener {

    final AbstractUrlHandler owner;

    final JsonResultListener callback;

    ForwardingCallback(AbstractUrlHandler owner, JsonResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onText(final String text) {
    }

    @Override
    public void onArray(JSONArray array) {
    }

    @Override
    public void onObject(final JSONObject json) {
        // Object results are forwarded unchanged to the wrapped listener.
        callback.onObject(json);
    }

    @Override
    public void onErrorText(final String text) {
    }

    @Override
    public void onErrorObject(final JSONObject json) {
        callback.onErrorObject(json);
    }
}
