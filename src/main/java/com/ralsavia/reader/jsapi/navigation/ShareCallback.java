/*
 * Turns a ShareTextListener outcome into JSON for the bridge. Success sends {"result":"success"}
 * to onObject, and failure sends {"result":"error","error":message} to onErrorObject. The success
 * string itself is not passed on.
 */
package com.ralsavia.reader.jsapi.navigation;

import com.ralsavia.reader.share.ShareTextListener;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONException;
import org.json.JSONObject;

class ShareCallback implements ShareTextListener {

    final ShareHandler owner;

    final JsonResultListener callback;

    ShareCallback(ShareHandler owner, JsonResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String result) {
        final JSONObject json = new JSONObject();
        try {
            // put with a non-null key and a string value does not throw, so the empty catch is not
            // reached in practice.
            json.put("result", "success");
        } catch (JSONException ex) { }
        callback.onObject(json);
    }

    @Override
    public void onError(final String error) {
        final JSONObject json = new JSONObject();
        try {
            json.put("result", "error");
            // If error is null, org.json put removes the key, so the object holds only "result".
            json.put("error", error);
        } catch (JSONException ex) { }
        callback.onErrorObject(json);
    }
}
