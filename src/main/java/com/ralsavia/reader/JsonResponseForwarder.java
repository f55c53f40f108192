/*
 * Adapts a ShareFailureListener to a JsonResultListener. Each success object is passed to onObject
 * and each error object to onErrorObject, without change.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONObject;

/**
 * Callback based on JSON responses
 *
 */
final class JsonResponseForwarder implements ShareFailureListener {

    /**
     * Must be non-null, since both callbacks call it directly.
     */
    final JsonResultListener callback;

    /**
     * Constructor
     */
    JsonResponseForwarder(JsonResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        this.callback.onObject(object);
    }

    @Override
    public void onError(JSONObject object) {
        this.callback.onErrorObject(object);
    }
}
