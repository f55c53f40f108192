/*
 * Passes ShareFailureListener results straight to a JsonResultListener. onSuccess calls onObject
 * and onError calls onErrorObject with the same object.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONObject;

final class JsonStatusForwarder implements ShareFailureListener {

    /**
     * Dereferenced on every callback, so it must not be null.
     */
    final JsonResultListener callback;

    JsonStatusForwarder(final JsonResultListener callback) {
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
