/*
 * A JsonResultListener that discards every text, array, object and error result, for callers that
 * must supply a listener but need no outcome.
 */
package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyResultListener implements JsonResultListener {
    @Override
    public void onText(String text) {

    }

    @Override
    public void onArray(JSONArray array) {

    }

    @Override
    public void onObject(JSONObject object) {

    }

    @Override
    public void onErrorText(String error) {

    }

    @Override
    public void onErrorObject(JSONObject error) {

    }
}
