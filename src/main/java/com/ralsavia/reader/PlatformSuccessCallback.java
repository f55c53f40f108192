package com.ralsavia.reader;

import com.ralsavia.reader.share.ShareCompleteListener;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a successful completion for a platform
 *
 */
final class PlatformSuccessCallback implements ShareCompleteListener {

    final String platform;
    final JsonResultListener callback;

    /**
     * Constructor
     */
    PlatformSuccessCallback(final String platform, final JsonResultListener callback) {
        this.platform = platform;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // Call the callback with success
        JSONObject json = new JSONObject();
        try {
            // A String platform and literal values make put safe here; if it did throw, the empty
            // object is still sent.
            json = new JSONObject().put("platform", String.valueOf(this.platform)).put("result", "success");
        } catch (JSONException e) {
            // Exception never thrown at this point
        }
        this.callback.onObject(json);
    }
}
