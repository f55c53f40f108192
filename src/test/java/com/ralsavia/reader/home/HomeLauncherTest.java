package com.ralsavia.reader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard1Panel;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;


/**
 * From the launcher, a configuration with native panels (stubs/data/home/config) reaches the
 * sidebar home, which shows its first panel and pages to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeLauncherTest {

	private static StubServer server;
	/** Serves the configuration archives with an ETag, which is what tells the app of a newer one. */
	private static StubServer archives;
	/**
	 * Volatile since the test thread sets it and the server's handler thread reads it. With "2"
	 * the handler serves home/config2.zip under the ETag "v2".
	 */
	private static volatile String version = "";

	@BeforeClass
	public static void serve() throws Exception {
		server = Launcher.serve("home/config");
		archives = new StubServer(new File("stubs/data")).start();
		// Each request reads the archive afresh from the second server, so a change to version
		// shows on the next fetch.
		server.handle("/home/config.zip", ex -> {
			byte[] zip;
			try (InputStream in = new URL(archives.url("home/config" + version + ".zip")).openStream()) {
				zip = in.readAllBytes();
			}
			ex.getResponseHeaders().set("ETag", "\"v" + version + "\"");
			StubServer.send(ex, 200, zip);
		});
	}

	@AfterClass
	public static void stop() {
		Launcher.stop(server);
		archives.stop();
	}

	/**
	 * True once a Dashboard1Panel's child fragment list is non-null, that is, once a first box was
	 * added.
	 */
	private static boolean firstPanelShown(PPHomeActivity home) {
		for (Fragment f : HomeFixture.fragments(home.getSupportFragmentManager())) {
			if (f instanceof Dashboard1Panel && f.getChildFragmentManager().getFragments() != null) {
				return true;
			}
		}
		return false;
	}

	/** True once every content box image under the view has its picture (they load in the background). */
	private static boolean imagesLoaded(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
					return false;
				}
			}
			return true;
		}
		return view.getId() != R.id.content_box_image || ((ImageView) view).getDrawable() != null;
	}

	@Test
	public void launcherOpensTheNativeHome() throws Exception {
		Activity started = Launcher.startApp(PPHomeActivity.class);
		assertTrue(started instanceof PPHomeActivity);
		final PPHomeActivity home = (PPHomeActivity) started;
		assertTrue(HomeFixture.await(() -> firstPanelShown(home), 10000));
		// the picture waits a while for the boxes' images, which load in the background
		HomeFixture.await(() -> imagesLoaded(home.findViewById(R.id.newsstand_viewpager)), 5000);
		// the faded-out splash has left the hierarchy, but its parent draws it on (opaque) until a
		// frame after the fade's end, and Robolectric draws no frames
		((ViewGroup) home.findViewById(R.id.sidebar_home_background).getParent()).clearDisappearingChildren();
		Launcher.screenshot(home, "home-first-panel");
		ViewPager pager = (ViewPager) home.findViewById(R.id.newsstand_viewpager);
		pager.setCurrentItem(1);
		assertTrue(HomeFixture.await(() -> pager.getCurrentItem() == 1, 2000));
	}

	@Test
	public void structureUpdateShowsTheReloadButton() throws Exception {
		final PPHomeActivity home = (PPHomeActivity) Launcher.startApp(PPHomeActivity.class);
		assertTrue(HomeFixture.await(() -> firstPanelShown(home), 10000));
		View button = home.findViewById(R.id.panels_update_button_layout);
		// Hidden may mean GONE or INVISIBLE; after the reload it must be INVISIBLE.
		assertTrue(button.getVisibility() != View.VISIBLE);
		try {
			// the Home section's panel changed on the server; the app comes back from the background
			version = "2";
			// The flag is cleared between pause and resume. The resume is then expected to fetch
			// config.zip again and find the new ETag.
			PPApplication.onActivityPause(home);
			PPApplication.appInitialized = false;
			PPApplication.onActivityResume(home);
			assertTrue(HomeFixture.await(() -> button.getVisibility() == View.VISIBLE, 10000));
			button.performClick();
			// The version 2 archive's panel 1 URL ends in &v=2.
			assertTrue(HomeFixture.await(() -> AppConfiguration.getInstance().getConfiguration("newsstand-panel-1-url").endsWith("&v=2")
					&& firstPanelShown(home), 10000));
			assertEquals(View.INVISIBLE, button.getVisibility());
		} finally {
			// Reset even on failure, as the field is static and shared by every test in the class.
			version = "";
		}
	}
}
