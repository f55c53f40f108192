/*
 * Bridge command that builds the invite-friends URL from its first argument and opens it through
 * the online check in AbstractUrlHandler. A missing or null first argument is reported as the text
 * error "Invalid Arguments".
 */
package com.ralsavia.reader.jsapi.navigation;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The handler for the requests to open the invitefriends page
 *
 */
public class InviteFriendsHandler extends AbstractUrlHandler implements GapCommand {

    private void openInviteFriends(final Context context, final String data, final JsonResultListener callback) {

        // The argument is appended as is, so "abc" yields a URL ending in inviteFriends/abc.
        final String url = "ralsavia://inviteFriends/" + data;
        openUrlIfOnline(context, url, callback);
    }

    @Override
    public void execute(final Context context, final JSONArray args, final JsonResultListener callback) {
        try {
            final String data = args.getString(0);
            openInviteFriends(context, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onErrorText("Invalid Arguments");
        }
    }
}
