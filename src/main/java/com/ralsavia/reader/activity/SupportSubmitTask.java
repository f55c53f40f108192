package com.ralsavia.reader.activity;

import android.content.SharedPreferences;
import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.PPUtilities;

import org.json.JSONObject;
import org.json.JSONTokener;

class SupportSubmitTask implements Runnable {

    final PPSupportActivity activity;
    final String email;
    final String message;

    SupportSubmitTask(PPSupportActivity activity, String email, String message) {
        this.activity = activity;
        this.email = email;
        this.message = message;
    }

    @Override
    public void run() {

        String result;

        boolean isCustomizable = false;
        String urlString;
        String supportUrl;

        try {

            if (!activity.anonymous) {
                supportUrl = PPUtilities.replaceParameters(activity.getResources().getString(R.string.support_url));

                supportUrl = supportUrl + "&email=" + PPUtilities.urlEncode(email);
                supportUrl = supportUrl + "&message=" + PPUtilities.urlEncode(message);

                Log.d("ReaderApp", "PPSupportActivity.submit - " + supportUrl);

                urlString = PPUtilities.fetchUrlContent(supportUrl);
                JSONObject contentObj = (JSONObject) new JSONTokener(urlString).nextValue();
                isCustomizable = contentObj.getBoolean("isCustomizable");
            } else {
                isCustomizable = true;
            }

            // Example: an anonymous user with message "" stores "" and reports applied, while
            // "hello" reports submitted without any request being made.
            if ((message.startsWith("http://") || message.length() == 0) && isCustomizable) {
                SharedPreferences.Editor editor = activity.getSharedPreferences("Ralsavia", 0).edit();
                editor.putString("plist", message);
                editor.commit();
                result = "applied";
            } else {
                result = "submitted";
            }

        } catch (Exception e) {
            // Any failure ends here, including a network error or a reply without isCustomizable.
            Log.w("ReaderApp", "PPSupportActivity.submit - Exception sending support mail: ", e);
            result = "error while submitting";
        }

        PPApplication.post(new SupportStatusUpdater(this, result));
    }
}
