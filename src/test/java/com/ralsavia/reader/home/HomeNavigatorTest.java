/*
 * Checks which home layout PPHomeActivity builds for each navigation mode in the configuration.
 * Each test loads a configuration into its own HomeFixture, builds and shows the activity with
 * Robolectric, and then inspects its views and the fragments held by its fragment manager. setUp
 * and tearDown give every test a new fixture and stop it afterwards. Most tests go through open,
 * which loads, starts and waits for a Dashboard1Panel before any assertion runs.
 */
package com.ralsavia.reader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard1Panel;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.view.PPInternalVerticalViewPager;
import com.ralsavia.reader.view.verticalviewpager.PPVerticalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The home opens with the navigator of "newsstand-navigation-mode" and shows its first panel.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigatorTest {

	private HomeFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new HomeFixture();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	/**
	 * Loads fixture.panels(mode) and starts the home, failing unless a Dashboard1Panel appears
	 * within 5 seconds; sidebarIsTheDefault passes a null mode to get the default.
	 */
	private PPHomeActivity open(String mode) throws Exception {
		fixture.load(fixture.panels(mode));
		final PPHomeActivity home = Robolectric.buildActivity(PPHomeActivity.class).setup().visible().get();
		assertTrue(HomeFixture.await(() -> firstPanel(home) != null, 5000));
		return home;
	}

	/**
	 * Returns the first Dashboard1Panel among the activity's fragments, or null while none is
	 * attached, which keeps the await in open polling.
	 */
	private static Fragment firstPanel(PPHomeActivity home) {
		for (Fragment f : HomeFixture.fragments(home.getSupportFragmentManager())) {
			if (f instanceof Dashboard1Panel) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void sidebarIsTheDefault() throws Exception {
		PPHomeActivity home = open(null);
		assertNotNull(home.findViewById(R.id.drawer_layout));
		assertNotNull(home.findViewById(R.id.newsstand_viewpager));
	}

	@Test
	public void actionbarModePagesWithoutSidebar() throws Exception {
		PPHomeActivity home = open("actionbar");
		assertNull(home.findViewById(R.id.drawer_layout));
		ViewPager pager = (ViewPager) home.findViewById(R.id.newsstand_viewpager);
		// In actionbar mode there is no drawer, and the pager's adapter must hold three panels;
		// paging to index 1 must bring up a WebPanelFragment.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertTrue(HomeFixture.await(() -> webPanel(home) != null, 5000));
	}

	@Test
	public void verticalPanelsPageInAVerticalPager() throws Exception {
		Map<String, String> config = fixture.panels("actionbar");
		config.put("newsstand-panels-orientation", "vertical");
		fixture.load(config);
		// Unlike open, this does not wait for a Dashboard1Panel before checking the pager type and
		// paging.
		final PPHomeActivity home = Robolectric.buildActivity(PPHomeActivity.class).setup().visible().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.newsstand_viewpager);
		assertTrue(pager instanceof PPVerticalViewPager);
		// false jumps to index 2 without a smooth scroll.
		pager.setCurrentItem(2, false);
		// the gallery panel pages its boxes in a vertical pager of its own
		assertTrue(HomeFixture.await(() -> home.findViewById(R.id.panel_multipage_viewpager) instanceof PPInternalVerticalViewPager, 10000));
	}

	@Test
	public void otherModeShowsTheFirstPanelAlone() throws Exception {
		// The simple mode has no pager, and the first panel sits alone in fullscreen_home_content.
		PPHomeActivity home = open("simple");
		assertNull(home.findViewById(R.id.newsstand_viewpager));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fullscreen_home_content) instanceof Dashboard1Panel);
	}

	/**
	 * Same search as firstPanel, but for a WebPanelFragment; it stays null until that page's
	 * fragment is attached.
	 */
	private static Fragment webPanel(PPHomeActivity home) {
		for (Fragment f : HomeFixture.fragments(home.getSupportFragmentManager())) {
			if (f instanceof WebPanelFragment) {
				return f;
			}
		}
		return null;
	}
}
