/*
 * Persists a set of strings under one key as a JSON array string in the private "Ralsavia"
 * SharedPreferences file. Each operation rereads and reparses the stored text, so nothing is
 * cached between calls, and every write replaces the whole array. Values pass through a HashSet,
 * so order is not kept and duplicates collapse into one.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferenceStringSetHelper {
    private final String key;
    private final Context context;

    public PreferenceStringSetHelper(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    /**
     * An element that getString rejects is logged and skipped, so one bad entry does not lose the
     * rest.
     */
    private Set<String> jsonArrayToSet(JSONArray array) {
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            try {
                set.add(array.getString(i));
            } catch (JSONException e) {
                Log.e("ReaderApp", "PPPreferenceStringSetHelper.getSetFromJsonArray - " + e.getMessage());
            }
        }
        return set;
    }

    private String readStoredJson() {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        // A missing key reads as "[]", so an unset preference behaves as an empty set.
        return prefs.getString(key, "[]");
    }

    private void writeStoredJson(String value) {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    public Set<String> getStrings() {
        String raw = readStoredJson();
        // Starts empty so that unparsable stored text yields an empty set instead of an exception.
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray(raw);
        } catch (JSONException e) {
            Log.e("ReaderApp", "PPPreferenceStringSetHelper.getSetString  ", e);
        }
        return jsonArrayToSet(array);
    }

    /**
     * Returns true only when the value was present and the smaller set was written; on a parse
     * failure it logs and returns false without touching storage.
     */
    public boolean removeString(String value) {
        boolean removed = false;
        String raw = readStoredJson();
        try {
            Set<String> set = jsonArrayToSet(new JSONArray(raw));
            removed = set.remove(value);
            if (removed) {
                // Skipping the write when nothing was removed also leaves the stored array's order
                // untouched.
                writeStoredJson(new JSONArray(set).toString());
            }
        } catch (JSONException e) {
            Log.e("ReaderApp", "PPPreferenceStringSetHelper.removeString - " + e.getMessage());
        }
        return removed;
    }

    /**
     * Writes even when the value is already present, which keeps the same set but may reorder the
     * stored JSON; unparsable stored text means nothing is added or written.
     */
    public void addString(String value) {
        String raw = readStoredJson();
        try {
            Set<String> set = jsonArrayToSet(new JSONArray(raw));
            set.add(value);
            writeStoredJson(new JSONArray(set).toString());
        } catch (JSONException e) {
            Log.e("ReaderApp", "PPPreferenceStringSetHelper.addString - " + e.getMessage());
        }
    }
}
