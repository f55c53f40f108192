/*
 * Turns the debug UI on through configuration, then checks that a message sent through
 * PPApplication.showDebugMessage ends up in a DebugOverlayView added to the window manager. The
 * order of steps matters: the AnalyticsManager singleton is cleared, the configuration is loaded,
 * and only then is the manager created. Each main-looper idle runs any posted work before the next
 * step.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.view.debugoverlay.DebugOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * With analytics-ralsavia-debug-ui the app binds DebugOverlayService, whose overlay lists the
 * app's debug messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugOverlayTest {

    @Test
    public void theOverlayShowsTheAppsDebugMessages() {
        // Clears the cached singleton so that getInstance below builds a new one from this
        // configuration.
        ReflectionHelpers.setStaticField(AnalyticsManager.class, "instance", null);
        AppConfiguration.getInstance().loadFromJson("{\"analytics-ralsavia\":\"http://127.0.0.1:9/events\","
                + "\"analytics-ralsavia-debug-ui\":\"true\"}");
        AnalyticsManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();

        PPApplication.getInstance().showDebugMessage("[pushToken]");
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager windows = (WindowManager) PPApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        TextView overlay = null;
        // If several overlays were added, the last one wins. If none was added, overlay stays null
        // and the assertion throws a NullPointerException.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof DebugOverlayView) {
                overlay = (TextView) view;
            }
        }
        assertTrue(overlay.getText().toString().contains("[pushToken]"));
    }
}
