/*
 * User profile parsed from JSON text. Its string getters return an empty string and log a message
 * when a key is missing.
 */
package com.ralsavia.reader.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends JSONObject {

    public UserInfo(String json) throws JSONException {
        super(json);
    }

    /**
     * getString turns non-string values into text; an absent key throws JSONException, which is
     * caught here.
     */
    private String getUserString(String key) {
        String value = "";

        try {
            value = getString(key);
        } catch (JSONException e) {
            Log.d("Reader", "PPUser.getUserString - exception trying to get the value for key: " + key, e);
        }
        return value;
    }

    public String getUserId() {
        return getUserString("userId");
    }

    public String getUserEmail() {
        return getUserString("userEmail");
    }

    public String getGender() {
        return getUserString("gender");
    }

    public String getProvince() {
        return getUserString("province");
    }
}
