/*
 * Registers the device for push messages when Google Play services are available and no
 * registration id is stored yet. It obtains an id from GoogleCloudMessaging using the app's sender
 * id, reports the id to analytics and to a configured events URL, then saves it under
 * registrationId in the Ralsavia shared preferences. run() blocks in gcm.register, so it belongs
 * on a background thread.
 */
package com.ralsavia.reader.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPreferenceActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.IOException;

class PushRegistrationTask implements Runnable {

    private static void saveRegistrationId(Context context, String registrationId) {
        // apply queues the write asynchronously and reports no failure to the caller.
        SharedPreferences.Editor editor = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
        editor.putString("registrationId", registrationId);
        editor.apply();
    }

    private static void handleRegistrationChange(Context context, String newRegId, String oldRegId) {
        if (newRegId != null) {
            Log.d("ReaderApp", "PushService.OnReceive: registrationId = " + newRegId);
            AnalyticsManager.getInstance().trackScreenView("android-" + newRegId);
            // send the registration ID to the service
            sendRegistrationIdToServer(newRegId);
        }
        // Removal happens before the caller's saveRegistrationId, so when both run, the new id is
        // what remains stored.
        if (oldRegId != null) {
            // saved registrationId has changed, delete the old one
            SharedPreferences.Editor editor = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
            editor.remove("registrationId");
            editor.apply();
        }
    }

    private static boolean sendRegistrationIdToServer(String registrationId) {

        String msg = "";

        boolean ret = true;

        try {

            Log.d("ReaderApp", "PushService.sendRegistrationIdToServer - sending registration ID " + registrationId +
                " to server ");

            PackageInfo packageInfo = PPApplication.getInstance().getPackageInfo2();
            AppConfiguration rh = AppConfiguration.getInstance();

            // events-url is a template whose category, action, label and value placeholders are
            // filled in below; an empty or missing setting skips the request and still returns
            // true.
            String urlString = rh.getConfiguration("events-url");

            if (!TextUtils.isEmpty(urlString)) {
                // replace changes every occurrence, e.g. label=%@ becomes label=android-abc for id
                // abc; a placeholder missing from the template is simply left out.
                urlString = urlString.replace("category=%@", "category=" + packageInfo.packageName);
                urlString = urlString.replace("action=%@", "action=pushtoken");
                urlString = urlString.replace("label=%@", "label=android-" + registrationId);
                urlString = urlString.replace("value=%@", "value=-1");
                // replace all the parameters
                urlString = PPUtilities.replaceParameters(urlString);

                Log.d("ReaderApp", "PushService.sendRegistrationIdToServer - pushService url: " + urlString);
                // The URL is handed to the resource cache with no listener, so the return value
                // reflects only exceptions thrown up to this call.
                ResourceCache.getInstance().getCachedUrlAsync(urlString, (ImageLoadListener) null);
            }

        } catch (Exception e) {
            // Any exception while building or handing off the URL is logged and makes the result
            // false.
            msg = "PushService.sendRegistrationIdToServer - exception while checking in: " + e.getMessage();
            Log.e("ReaderApp", msg, e);
            ret = false;
        }

        return ret;
    }

    @Override
    public void run() {
        PPApplication application = PPApplication.getInstance();
        // Without Google Play services the task does nothing, not even logging.
        if (PPUtilities.isGooglePlayServicesAvailable(application)) {
            String msg;

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(application);
            // A stored non-empty id means the device is already registered, so the task ends
            // without contacting the service.
            String registrationId = PPPreferenceActivity.getStringPref("registrationId", null);

            if (TextUtils.isEmpty(registrationId)) {
                try {
                    if (null == gcm) {
                        gcm = GoogleCloudMessaging.getInstance(application);
                    }
                    // register blocks until the service answers and throws IOException on failure,
                    // such as no network; the sender id comes from the app's string resources.
                    String regid = gcm.register(PPApplication.getInstance().getString(R.string.sender_id_push_service));
                    msg = "Device registered, registration ID=" + regid;

                    // handle the new registration ID
                    handleRegistrationChange(application, regid, null);
                    // save registration ID
                    saveRegistrationId(application, regid);
                } catch (IOException ex) {
                    // On failure nothing is saved or sent to the events URL; only the analytics
                    // event records the error.
                    msg = "Error :" + ex.getMessage();
                    AnalyticsManager.getInstance().trackEvent("push-service-error", msg);
                }
                Log.d("ReaderApp", "PPPushHelperReceiver.register - " + msg);
            }
        }
    }
}
