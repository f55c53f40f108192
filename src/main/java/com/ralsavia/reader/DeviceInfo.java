/*
 * Collects device, build and app details into a JSON object. The static create method fills a
 * fixed set of keys from Build, the package info, the locale and time zone, the display metrics
 * and the user agent of a new WebView. toString rebuilds the JSON from toMap when the inherited
 * toString returns null.
 */
package com.ralsavia.reader;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.MapJSONObject;
import com.ralsavia.reader.util.PPUtilities;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device and application information
 */
public class DeviceInfo extends MapJSONObject {

    /**
     * Create device information
     */
    public synchronized static DeviceInfo create(final PPApplication pp, final DisplayMetrics displayMetrics, final Display defaultDisplay) {
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            // The same id fills both uniqueIdentifier and deviceId and is also the input for the
            // salted hash.
            String deviceId = PPUtilities.getDeviceId2();

            deviceInfo.put("uniqueIdentifier", deviceId);
            deviceInfo.put("deviceId", deviceId);
            deviceInfo.put("drm", "v2");
            deviceInfo.put("name", "");
            deviceInfo.put("systemName", "Android");
            deviceInfo.put("systemVersion", Build.VERSION.RELEASE);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("deviceType", (Build.MANUFACTURER + " " + Build.DEVICE).toLowerCase());
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("fingerprint", Build.FINGERPRINT);

            PackageInfo packageInfo = pp.getPackageInfo2();
            // Everything after this reads packageInfo fields directly, so package info is expected
            // to be present.
            DebugUtils.assertNotNull(packageInfo);
            deviceInfo.put("bundleId", packageInfo.packageName);
            deviceInfo.put("bundleVersion", packageInfo.versionName);
            deviceInfo.put("bundleCode", Integer.toString(packageInfo.versionCode));
            deviceInfo.put("hash", PPUtilities.computeSaltedHash(deviceId));
            deviceInfo.put("language", Locale.getDefault().getLanguage());
            deviceInfo.put("timeZone", TimeZone.getDefault().getDisplayName() + " (" + TimeZone.getDefault().getID() + ")");
            deviceInfo.put("folioVersion", "29.0.0");
            deviceInfo.put("screenDpi", String.valueOf(displayMetrics.densityDpi));
            // This is the shorter pixel side divided by dpi, which is the short side's length in
            // inches. For example, 1080 px at 480 dpi gives 2.25.
            float screenDiagonal = (float) Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight()) / displayMetrics.densityDpi;
            DecimalFormat decimalFormat = new DecimalFormat("###");
            // Scaled by 100 and formatted with no decimals, so 2.25 is stored as "225".
            String screenDiagonalString = decimalFormat.format(screenDiagonal * 100);
            deviceInfo.put("screenScale", screenDiagonalString);
            deviceInfo.put("email", "");
            deviceInfo.put("deviceClass", PPApplication.getDisplayType() == DisplayType.DISPLAY_PHONE ? "phone" : "tablet");
            // Get the default user agent
            String userAgent = new WebView(pp).getSettings().getUserAgentString();
            // The suffix has no separator between the app name and versionName. For example, app
            // name "App" with version "1.2" appends "(compatible; Inkleaf)/App1.2".
            userAgent += "(compatible; Inkleaf)/" + pp.getString(R.string.app_name) + "" + packageInfo.versionName;
            deviceInfo.put("webViewUserAgent", userAgent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    @Override
    public String toString() {
        String state = super.toString();
        // This is a recovery path: the JSON is rebuilt from the map view of the same contents.
        if (state == null) {
            try {
                Map map = this.toMap();
                Log.w("Inkleaf", "PPApplicationState.toString - super.toString returns null, trying to recover.\ncurrent state:\n" + map.toString());
                state = new JSONObject(map).toString();
            } catch (JSONException e) {
                Log.w("Inkleaf", "PPApplicationState.toString - super.toString returns null, recover fails.");
            }
        }
        return state;
    }


}
