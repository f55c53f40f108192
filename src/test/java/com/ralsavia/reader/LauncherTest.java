/*
 * A single Robolectric test runs the whole start on a 360×640 dp xhdpi screen with native
 * graphics. The stub server serves the "config" archive for the class, and startApp follows
 * activities from the splash until the HTML home shows or 20 s pass. The test then saves a
 * screenshot and checks which activity was reached.
 */
package com.ralsavia.reader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.reader.activity.PPHomeWebViewActivity;
import com.ralsavia.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: from the launcher, through the configuration download, to the HTML home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

	private static StubServer server;

	/**
	 * This must run before any app starts, since the app reads the plist setting as it starts.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		server = Launcher.serve("config");
	}

	@AfterClass
	public static void stop() {
		Launcher.stop(server);
	}

	@Test
	public void launcherReachesTheHome() throws Exception {
		Activity shown = Launcher.startApp(PPHomeWebViewActivity.class);
		System.out.println("showing: " + shown.getClass().getName());
		System.out.println("picture: " + Launcher.screenshot(shown, "launcher"));
		// On timeout startApp returns the last activity it reached, so the test fails here instead
		// of hanging.
		assertTrue(shown instanceof PPHomeWebViewActivity);
	}
}
