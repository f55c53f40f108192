/*
 * Adapter that forwards share results to a JsonResultListener. Success objects go to onObject and
 * error objects to onErrorObject, unchanged.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.share.ShareResultListener;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONObject;

/**
 * Forwards share results to a JSON result listener
 *
 */
final class JsonCallbackForwarder implements ShareResultListener {

    /**
     * Dereferenced on every callback without a check, so it must not be null.
     */
    final JsonResultListener delegate;

    /**
     * Constructor
     */
    JsonCallbackForwarder(final JsonResultListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(JSONObject object) {
        this.delegate.onObject(object);
    }

    @Override
    public void onError(JSONObject object) {
        this.delegate.onErrorObject(object);
    }
}
