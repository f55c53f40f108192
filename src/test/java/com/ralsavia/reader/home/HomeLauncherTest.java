package com.ralsavia.reader.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard1Panel;
import com.ralsavia.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * From the launcher, a configuration with native panels (stubs/data/home/config) reaches the
 * sidebar home, which shows its first panel and pages to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncherTest {

	private static StubServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = Launcher.serve("home/config");
	}

	@AfterClass
	public static void stop() {
		Launcher.stop(server);
	}

	@Test
	public void launcherOpensTheNativeHome() throws Exception {
		Activity started = Launcher.startApp(PPHomeActivity.class);
		assertTrue(started instanceof PPHomeActivity);
		final PPHomeActivity home = (PPHomeActivity) started;
		assertTrue(HomeFixture.await(() -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (f instanceof Dashboard1Panel && f.getChildFragmentManager().getFragments() != null) {
					return true;
				}
			}
			return false;
		}, 10000));
		Launcher.screenshot(home, "home-first-panel");
		ViewPager pager = (ViewPager) home.findViewById(R.id.newsstand_viewpager);
		pager.setCurrentItem(1);
		assertTrue(HomeFixture.await(() -> pager.getCurrentItem() == 1, 2000));
	}
}
