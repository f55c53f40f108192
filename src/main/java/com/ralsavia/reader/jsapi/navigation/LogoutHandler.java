/*
 * Bridge command that builds the logout URL from its first argument and opens it through
 * AbstractUrlHandler when online. Results reach the caller through the forwarding wrapper.
 */
package com.ralsavia.reader.jsapi.navigation;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles JS api methods for logout operation
 *
 */

public class LogoutHandler extends AbstractUrlHandler implements GapCommand {

    private void openLogout(final Context context, final String option, final JsonResultListener callback) {

        // For example, option "all" gives a URL ending in logout/all.
        final String url = "ralsavia://logout/" + option;
        openUrlIfOnline(context, url, callback);
    }

    @Override
    public void execute(final Context context, final JSONArray args, final JsonResultListener callback) {
        try {
            final String option = args.getString(0);
            openLogout(context, option, callback);
        } catch (JSONException e) {
            // A JSONException while reading the argument is only printed to the stack trace here.
            e.printStackTrace();
        }
    }
}
