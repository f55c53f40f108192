/*
 * Bridge command for sharing that picks its path by argument count. Two arguments (url, text) go
 * to PPApplication.shareUrl, with ShareCallback reporting the outcome. A single argument is turned
 * into a share URL and opened directly. Any other count, or a null entry, gives "Invalid
 * Arguments".
 */
package com.ralsavia.reader.jsapi.navigation;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The handler for share requests.
 */
public class ShareHandler implements GapCommand {

    private void shareLink(final Context context, final String url, final String text, final JsonResultListener callback) {
        final ShareCallback sc = new ShareCallback(this, callback);
        PPApplication.getInstance().shareUrl(context, url, text, sc);
    }

    @Override
    public void execute(final Context context, final JSONArray args, final JsonResultListener callback) {
        try {
            final int argCount = args.length();
            // For example, ["u","t"] shares u with text t, ["x"] opens a URL ending in share/x,
            // and [] or three entries fall to the error branch.
            if (argCount == 2) {
                final String url = args.getString(0);
                final String text = args.getString(1);
                shareLink(context, url, text, callback);
            } else if (argCount == 1) {
                final String url = "ralsavia://share/" + args.getString(0);
                // This path uses openUrl directly, with no network check.
                PPApplication.openUrl(context, url);
            } else {
                callback.onErrorText("Invalid Arguments");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onErrorText("Invalid Arguments");
        }
    }
}
