/*
 * Loads a small JSON into the shared AppConfiguration and reads keys back, once with the default
 * qualifiers and once as a sw600dp device.
 */
package com.ralsavia.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralsavia.reader.model.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Keys are looked up for the device class first ("-phone" / "-tablet"), then plain; a blank
 * device value falls back to the plain one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest {

    /**
     * "blank-phone" holds only spaces, so on a phone the lookup of "blank" must fall through to
     * its plain value.
     */
    private static final String JSON = "{\"title-phone\":\"on phones\",\"title\":\"plain\","
            + "\"blank-phone\":\"  \",\"blank\":\"plain blank\"}";

    @Test
    public void phoneReadsItsOwnKeyThenThePlainOne() {
        AppConfiguration configuration = AppConfiguration.getInstance();
        configuration.loadFromJson(JSON);

        assertEquals("on phones", configuration.getConfiguration("title"));
        // The blank device value is passed over and the plain "plain blank" is returned.
        assertEquals("plain blank", configuration.getConfiguration("blank"));
        // A key with neither a device nor a plain form gives null, and getConfigurationWithDefault
        // returns the default it is given.
        assertNull(configuration.getConfiguration("missing"));
        assertEquals("fallback", configuration.getConfigurationWithDefault("missing", "fallback"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletSkipsThePhoneKey() {
        AppConfiguration configuration = AppConfiguration.getInstance();
        configuration.loadFromJson(JSON);

        // On sw600dp the "-phone" key is not consulted, so the plain title is returned.
        assertEquals("plain", configuration.getConfiguration("title"));
    }
}
