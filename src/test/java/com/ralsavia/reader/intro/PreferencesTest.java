/*
 * Checks that tapping the offline checkbox on PPPreferenceActivity checks it, shows the
 * offline-enabled toast and stores true under offlinePreference in the Ralsavia shared
 * preferences. A newly built activity must then read the setting back as checked. The box must
 * start unchecked for the single tap to turn it on.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * findPreference is deprecated on PreferenceActivity, hence the suppression; the cast fails if
     * the preference under that key is not a checkbox.
     */
    @SuppressWarnings("deprecation")
    private static CheckBoxPreference offline(PPPreferenceActivity activity) {
        return (CheckBoxPreference) activity.findPreference("offlinePreference");
    }

    @Test
    public void theOfflineSwitchIsStoredAndKeptAcrossARestart() {
        PPPreferenceActivity activity = Robolectric.buildActivity(PPPreferenceActivity.class).setup().get();
        assertFalse(offline(activity).isChecked());

        ListView list = activity.getListView();
        // Robolectric lays out no list rows by itself, so populateItems creates them and child 0
        // exists to be clicked; the test expects that row to be the offline checkbox.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertEquals(activity.getString(R.string.preferences_offlineEnabled), ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
                .getBoolean("offlinePreference", false));

        activity.finish();
        // A second activity built from scratch must take the checked state from the stored
        // preference, not from the first instance.
        PPPreferenceActivity restarted = Robolectric.buildActivity(PPPreferenceActivity.class).setup().get();
        assertTrue(offline(restarted).isChecked());
    }
}
