/*
 * Simulates a start while offline. The stored configuration URL points at a port that was just
 * closed and the active network is cleared; the splash is then built and polled until an alert
 * dialog appears. The test checks the dialog's message, checks that no other screen was started,
 * and checks that the dialog's button finishes the splash.
 */
package com.ralsavia.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

/**
 * The start while offline: the configuration archive can't be downloaded, so the splash shows the
 * code's error dialog and opens no home.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashOfflineTest {

	@Test
	public void theSplashShowsTheErrorDialogWhenTheConfigurationCantBeLoaded() throws Exception {
		int closedPort;
		// Binding port 0 picks a free port, and closing the socket leaves a port that nothing
		// listens on, so the download is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Context app = RuntimeEnvironment.getApplication();
		// The configuration URL is stored under the plist key in the Ralsavia preferences.
		app.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
				.putString("plist", "http://127.0.0.1:" + closedPort + "/config.zip").commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		PPSplashScreenActivity splash = Robolectric.buildActivity(PPSplashScreenActivity.class).setup().get();
		AlertDialog dialog = null;
		// Polls for up to about 5 seconds (250 × 20 ms), idling the main looper so the dialog from
		// the failed download can be posted.
		for (int i = 0; i < 250 && dialog == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.htmlCacheErrorMessage), shadowOf(dialog).getMessage().toString());
		// No intent was started from the application, so no home screen opened.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// its only button leaves the app
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
