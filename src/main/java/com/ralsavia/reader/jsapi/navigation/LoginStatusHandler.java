/*
 * Bridge command that builds the loginStatus URL from its first argument and opens it through
 * AbstractUrlHandler, only while online. A missing or null argument is reported as "Invalid
 * Arguments".
 */
package com.ralsavia.reader.jsapi.navigation;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The handler for the requests to open the loginStatus
 *
 */
public class LoginStatusHandler extends AbstractUrlHandler implements GapCommand {

    private void openLoginStatus(final Context context, final String data, final JsonResultListener callback) {

        // The data string is appended as is; "abc" gives a URL ending in loginStatus/abc.
        final String url = "ralsavia://loginStatus/" + data;
        openUrlIfOnline(context, url, callback);
    }

    @Override
    public void execute(final Context context, final JSONArray args, final JsonResultListener callback) {

        try {
            final String data = args.getString(0);
            openLoginStatus(context, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onErrorText("Invalid Arguments");
        }
    }
}
