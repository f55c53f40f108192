/*
 * Turns MessageDisplay callbacks into JSON objects for a JsonResultListener: a status message is
 * reported as success and then opens the reader for that issue, while an app message is reported
 * as an authorization error.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.PPApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveCallback implements MessageDisplay {
    private final JsonResultListener listener;

    public ArchiveCallback(JsonResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void showMessage(Context context, String publicationId, String issueId, int newStatus) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", "success");
            object.put("alreadyArchived", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener receives the result before the reader activity is started.
        listener.onObject(object);
        PPApplication.startReaderActivity(context, publicationId, issueId, newStatus);
    }

    @Override
    public void showAppMessage(PPApplication app, Context context, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", "error");
            object.put("error", "not authorized");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message text is not forwarded; only the fixed error object is sent.
        listener.onObject(object);
    }
}
