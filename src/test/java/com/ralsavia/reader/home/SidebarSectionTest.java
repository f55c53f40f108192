/*
 * Exercises the home activity's sidebar, second-level list and toolbar under Robolectric against a
 * HomeFixture stub server. setUp takes the "sidebar" panel configuration and adds live-events
 * URLs, one second-level entry reusing panel 3's URL, and a navigation colour. It then loads that
 * configuration, starts PPHomeActivity and waits up to 5 s for a Dashboard1Panel fragment. Tests
 * tap drawer rows, buttons or list items and check the intent started, at times handing it back
 * with newIntent. Tests that change the configuration call fixture.load again, and tearDown stops
 * the fixture.
 */
package com.ralsavia.reader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard1Panel;
import com.ralsavia.reader.util.PPUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * A tap on a section of the sidebar moves the home there through
 * ralsavia://androidPanelUrl?panelUrl=…; a section the configuration no longer has gets the
 * missing-section dialog. The live-events button and the second-level list of a section open
 * their targets. The toolbar takes the configured navigation background.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarSectionTest {

	private HomeFixture fixture;
	private ActivityController<PPHomeActivity> controller;
	/**
	 * Kept as a field so tests can edit it and load it again.
	 */
	private Map<String, String> config;

	@Before
	public void setUp() throws Exception {
		fixture = new HomeFixture();
		config = fixture.panels("sidebar");
		config.put("newsstand-live-events-data-url", fixture.server.url("home/live.json"));
		config.put("newsstand-live-events-url", fixture.server.url("home/web/news.html"));
		// The second-level entry reuses panel 3's URL, so its item is expected to lead to
		// PANEL_INDEX 2.
		config.put("second-level-home-panel-1-url", config.get("newsstand-panel-3-url"));
		config.put("second-level-home-panel-1-name", "Gallery");
		config.put("second-level-home-panel-1-section", "Foto");
		config.put("ui-application-navigation-background-color", "#336699");
		fixture.load(config);
		// setup().visible() runs the lifecycle and attaches the window before the wait for the
		// first panel.
		controller = Robolectric.buildActivity(PPHomeActivity.class).setup().visible();
		assertTrue(HomeFixture.await(() -> firstPanelShown(), 5000));
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	private boolean firstPanelShown() {
		// True as soon as any fragment from HomeFixture.fragments is a Dashboard1Panel.
		for (Fragment f : HomeFixture.fragments(controller.get().getSupportFragmentManager())) {
			if (f instanceof Dashboard1Panel) {
				return true;
			}
		}
		return false;
	}

	/** Taps the drawer row with the given title. */
	private void tapSection(String title) {
		ListView menu = (ListView) controller.get().findViewById(R.id.drawer_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Rows are built through getView with no recycled view, so titles can be read for rows
			// not on screen too.
			View row = menu.getAdapter().getView(i, null, menu);
			TextView text = (TextView) row.findViewById(R.id.item_text);
			if (text != null && title.contentEquals(text.getText())) {
				menu.performItemClick(row, i, menu.getAdapter().getItemId(i));
				return;
			}
		}
		// A title with no matching row fails the test at once.
		throw new AssertionError("no section " + title);
	}

	@Test
	public void sectionSwitchMovesTheHomeToThePanel() throws Exception {
		tapSection("Foto");
		// The tap starts a new home intent rather than switching in place; Foto is panel 3,
		// PANEL_INDEX 2.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(2, next.getIntExtra("PANEL_INDEX", -1));
		// newIntent hands that intent to the same activity, whose pager must reach item 2 with no
		// dialog shown.
		controller.newIntent(next);
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.newsstand_viewpager);
		assertTrue(HomeFixture.await(() -> pager.getCurrentItem() == 2, 5000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void removedSectionShowsTheMissingSectionDialog() throws Exception {
		// a configuration update drops the Foto panel
		config.remove("newsstand-panel-3-url");
		// The drawer still lists Foto after the reload, so the tap finds a section the
		// configuration no longer has.
		fixture.load(config);
		tapSection("Foto");
		assertTrue(HomeFixture.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Contenuti aggiornati", shadowOf(dialog).getTitle().toString());
		// No activity may start for the missing section.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void liveEventsButtonOpensTheLivePage() throws Exception {
		View live = controller.get().findViewById(R.id.live_button);
		// The button's visibility changes asynchronously after start, so the wait polls it for up
		// to 5 s.
		assertTrue(HomeFixture.await(() -> live.getVisibility() == View.VISIBLE, 5000));
		live.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent carries the configured live-events URL as its data.
		assertEquals(config.get("newsstand-live-events-url"), next.getDataString());
	}

	@Test
	public void aToolbarSlotWithItsIconInTheHomeAssetsShowsTheIcon() throws Exception {
		// Puts an icon for toolbar slot 1 into the home assets and gives that slot a URL. The menu
		// is then rebuilt, and item 1 must carry an icon.
		Files.copy(new File("stubs/data/home/panel1/green.png").toPath(),
				new File(PPUtilities.getHomeFolderPath(), "assets/newsstand-toolbar-icon-1.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		config.put("newsstand-toolbar-url-1", fixture.server.url("home/web/news.html"));
		fixture.load(config);
		controller.get().supportInvalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		MenuItem item = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(1);
		assertNotNull(item.getIcon());
	}

	@Test
	public void theToolbarTakesTheConfiguredNavigationBackground() {
		View toolbar = controller.get().findViewById(R.id.toolbar);
		// The background must be a ColorDrawable of the #336699 set in setUp.
		assertEquals(Color.parseColor("#336699"), ((ColorDrawable) toolbar.getBackground()).getColor());
	}

	@Test
	public void secondLevelItemMovesTheHomeToItsPanel() throws Exception {
		// Tapping the action bar title opens the second-level navigation.
		controller.get().findViewById(R.id.actionbar_custom_layout_title).performClick();
		View layout = controller.get().findViewById(R.id.second_level_navigation_layout);
		assertEquals(View.VISIBLE, layout.getVisibility());
		RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.second_level_navigation_list);
		// The RecyclerView adds its rows in a later layout pass, so the wait polls for the single
		// configured entry.
		assertTrue(HomeFixture.await(() -> list.getChildCount() == 1, 2000));
		TextView item = (TextView) list.getChildAt(0).findViewById(R.id.second_level_item_name);
		assertEquals("Gallery", item.getText().toString());
		item.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(2, next.getIntExtra("PANEL_INDEX", -1));
	}
}
