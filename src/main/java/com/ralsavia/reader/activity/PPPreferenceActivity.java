package com.ralsavia.reader.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;

/**
 * The settings screen (the offline checkbox) and the accessors of the "Ralsavia" preferences the
 * rest of the app reads and writes.
 */
public class PPPreferenceActivity extends PreferenceActivity {

	/**
	 * Every accessor reads and writes the one private "Ralsavia" file, the same file the settings
	 * screen is pointed at in onCreate, so values set in either place are seen by both.
	 */
	private static SharedPreferences getPreferences() {
		return PPApplication.getInstance().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
	}

	public static String getStringPref(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public static int getIntPref(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	/**
	 * apply() updates the in-memory values at once, so a read right after sees the new value, but
	 * the disk write finishes later.
	 */
	public static void setIntPref(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static void setBooleanPref(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The checkbox keeps its state in the same "Ralsavia" preferences the listener writes.
		getPreferenceManager().setSharedPreferencesName("Ralsavia");
		// Must come after setSharedPreferencesName so the inflated preferences bind to the
		// "Ralsavia" file and not the default one.
		addPreferencesFromResource(R.xml.preferences);
		// The key must exist in R.xml.preferences: a null here would throw on the next line.
		Preference offline = findPreference("offlinePreference");
		offline.setOnPreferenceClickListener(new PreferenceOfflineListener(this));
	}
}
