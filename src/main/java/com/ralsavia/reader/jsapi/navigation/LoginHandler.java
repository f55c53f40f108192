/*
 * Bridge command that builds the login URL from its first argument and opens it through
 * AbstractUrlHandler when online. A missing or null argument is reported as "Invalid Arguments".
 */
package com.ralsavia.reader.jsapi.navigation;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The handler for the login requests.
 */
public class LoginHandler extends AbstractUrlHandler implements GapCommand {

    private void openLogin(final Context context, final String option, final JsonResultListener callback) {

        // For example, option "abc" gives a URL ending in login/abc.
        final String url = "ralsavia://login/" + option;
        openUrlIfOnline(context, url, callback);
    }

    @Override
    public void execute(final Context context, final JSONArray args, final JsonResultListener callback) {
        try {
            // getString throws JSONException when index 0 is missing or null, which leads to the
            // catch below.
            final String option = args.getString(0);
            openLogin(context, option, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onErrorText("Invalid Arguments");
        }
    }
}
