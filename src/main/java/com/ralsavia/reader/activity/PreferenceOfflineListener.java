/*
 * Handles clicks on the offline preference. It shows a short toast saying offline mode was enabled
 * or disabled, according to the checkbox state, and stores that state as the "offlinePreference"
 * boolean.
 */
package com.ralsavia.reader.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.ralsavia.android.mediaworld.R;

class PreferenceOfflineListener implements Preference.OnPreferenceClickListener {

    final PPPreferenceActivity activity;

    PreferenceOfflineListener(PPPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // This listener must only be attached to a CheckBoxPreference; any other preference type
        // makes this cast throw.
        CheckBoxPreference cb = (CheckBoxPreference) preference;

        Toast.makeText(activity.getBaseContext(),
                (cb.isChecked() ? R.string.preferences_offlineEnabled
                        : R.string.preferences_offlineDisabled), Toast.LENGTH_SHORT)
                .show();
        PPPreferenceActivity.setBooleanPref(
                "offlinePreference", cb.isChecked());

        return true;
    }

}
