/*
 * Exercises the home's panels in two ways. The first is HomePanelFactory's mapping from panel URLs
 * to fragment classes. The second runs the home in simple navigation mode, so that one panel fills
 * fullscreen_home_content, and checks which content boxes a template panel shows, where a tap on a
 * box leads, what happens when the panel's archive is missing, and whether a paged panel returns
 * after the activity is recreated. Each test gets a new HomeFixture, whose stub server also
 * records requests, and loads its configuration before the activity or factory is built. Boxes are
 * found by their title text.
 */
package com.ralsavia.reader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.fragment.contentbox.ContentBoxFragment;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.fragment.panel.gallery.AreaVideoPhotoPanel;
import com.ralsavia.reader.fragment.panel.gallery.M310Panel;
import com.ralsavia.reader.fragment.panel.gallery.M500Panel;
import com.ralsavia.reader.fragment.panel.gallery.PhotogalleryPanel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard1Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard2Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard4Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard6aPanel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard7Panel;
import com.ralsavia.reader.fragment.panel.layouts.M300Panel;
import com.ralsavia.reader.fragment.panel.layouts.Uo4xPanel;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.model.AppConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The panels of the home: the kinds HomePanelFactory makes, a template panel filled from its
 * manifest, a tap on a content box, and a panel whose archive can't be had.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePanelsTest {

	private HomeFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new HomeFixture();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	@Test
	public void factoryMakesEachPanelKind() {
		// Order matters here: the n-th key becomes newsstand-panel-n-url, and factory index n-1 is
		// checked against the n-th value, so a LinkedHashMap keeps the URLs and the expected
		// classes aligned. A duplicate URL would merge into one entry and change the count.
		Map<String, Class<?>> kinds = new LinkedHashMap<String, Class<?>>();
		kinds.put(fixture.template("dashboard1"), Dashboard1Panel.class);
		kinds.put(fixture.template("dashboard2"), Dashboard2Panel.class);
		kinds.put(fixture.template("dashboard4"), Dashboard4Panel.class);
		kinds.put(fixture.template("dashboard6a"), Dashboard6aPanel.class);
		kinds.put(fixture.template("dashboard7"), Dashboard7Panel.class);
		// a phone: the phone layout of M001
		kinds.put(fixture.template("notizie_M001_opening"), com.ralsavia.reader.fragment.panel.gallery.M001Panel.class);
		kinds.put(fixture.template("notizie_M300"), M300Panel.class);
		kinds.put(fixture.template("notizie_UO4x-videowall"), Uo4xPanel.class);
		kinds.put(fixture.template("notizie_M100_Photogallery"), PhotogalleryPanel.class);
		kinds.put(fixture.template("areavideo_M100"), AreaVideoPhotoPanel.class);
		kinds.put(fixture.template("notizie_M310_rowbig"), M310Panel.class);
		kinds.put(fixture.template("notizie_M500_4i"), M500Panel.class);
		kinds.put(fixture.server.url("home/web/panel.html"), WebPanelFragment.class);
		kinds.put("file://web/panel.html", WebPanelFragment.class);
		Map<String, String> config = new LinkedHashMap<String, String>();
		// Panel keys are numbered from 1 while factory indexes start at 0, so
		// newsstand-panel-1-url is checked at factory index 0.
		int n = 1;
		for (String url : kinds.keySet()) {
			config.put("newsstand-panel-" + n++ + "-url", url);
		}
		fixture.load(config);

		// The factory is built after load and then initialised with the same configuration, so it
		// sees the panel URLs just written.
		HomePanelFactory factory = new HomePanelFactory(AppConfiguration.getInstance());
		factory.init(AppConfiguration.getInstance());
		assertEquals(kinds.size(), factory.size());
		int i = 0;
		for (Class<?> kind : kinds.values()) {
			// Both index arguments take the same value, and only the class of the returned
			// fragment is compared.
			assertEquals(kind, factory.getFragment(i, i, true).getClass());
			i++;
		}
	}

	/**
	 * Overwrites any navigation mode in config with simple, so that panel() can find the single
	 * panel; the caller's map is changed in place.
	 */
	private PPHomeActivity openAlone(Map<String, String> config) {
		config.put("newsstand-navigation-mode", "simple");
		fixture.load(config);
		return Robolectric.buildActivity(PPHomeActivity.class).setup().visible().get();
	}

	private static Fragment panel(PPHomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fullscreen_home_content);
	}

	/**
	 * Walks the panel's direct child fragments, treating a null list as empty. Returns the view of
	 * the first ContentBoxFragment whose title equals title, or null until that box's view exists,
	 * so await can poll on it.
	 */
	private static View box(Fragment panel, String title) {
		List<Fragment> children = panel.getChildFragmentManager().getFragments();
		for (Fragment f : children != null ? children : new ArrayList<Fragment>()) {
			if (f instanceof ContentBoxFragment && f.getView() != null) {
				TextView t = (TextView) f.getView().findViewById(R.id.content_box_title);
				if (t != null && title.contentEquals(t.getText())) {
					return f.getView();
				}
			}
		}
		return null;
	}

	@Test
	public void manifestFillsTheContentBoxes() throws Exception {
		final PPHomeActivity home = openAlone(fixture.panels(null));
		assertTrue(HomeFixture.await(() -> box(panel(home), "First story") != null, 10000));
		// Only the first box is awaited; the second is asserted straight after, without waiting.
		assertNotNull(box(panel(home), "A photo"));
	}

	@Test
	public void tappingABoxOpensItsContent() throws Exception {
		final PPHomeActivity home = openAlone(fixture.panels(null));
		assertTrue(HomeFixture.await(() -> box(panel(home), "First story") != null, 10000));
		tap(box(panel(home), "First story"));
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// intent can be read only once.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(fixture.server.url("home/web/story1.html"), opened.getDataString());
	}

	private static void tap(View box) {
		// A down and an up at (5, 5), 50 ms apart, make a tap; idling the main looper for a second
		// then runs the click handling and any work it posts.
		long t = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void premiumBoxWithoutSubscriptionOpensThePaywall() throws Exception {
		Map<String, String> config = fixture.panels(null);
		// The billing settings point at the stub server's authorization file and paywall page; the
		// premium box must then open the paywall rather than its story.
		config.put("billing-authorization-url", fixture.server.url("home/auth.xml"));
		config.put("billing-usercsbilling", "true");
		config.put("billing-paywall-url", fixture.server.url("home/web/paywall.html"));
		final PPHomeActivity home = openAlone(config);
		assertTrue(HomeFixture.await(() -> box(panel(home), "Premium story") != null, 10000));
		tap(box(panel(home), "Premium story"));
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] opened = new Intent[1];
		// The one-element array lets the lambda hand the polled intent out, since a lambda can
		// only capture effectively final locals. Polling is used because the intent may not have
		// been started by the time tap returns.
		assertTrue(HomeFixture.await(() -> (opened[0] = app.getNextStartedActivity()) != null, 10000));
		assertEquals(fixture.server.url("home/web/paywall.html"), opened[0].getDataString());
	}

	@Test
	public void panelWhoseArchiveCantBeLoadedStopsLoading() throws Exception {
		Map<String, String> config = fixture.panels(null);
		// The panel's archive path points at a file the stub server does not have.
		config.put("newsstand-panel-1-url", "ralsavia://dashboard1?path=" + fixture.server.url("home/missing.zip")
				+ "&filename=manifest.xml&xpath=/panel");
		final PPHomeActivity home = openAlone(config);
		final ViewGroup content = (ViewGroup) panel(home).getView().findViewById(R.id.panel_fragment_content_layout);
		// The wait ends only when the missing archive has been requested and no ProgressBar is
		// left as a direct child of the content layout. The request check stops a layout that has
		// not begun loading from passing early.
		assertTrue(HomeFixture.await(() -> fixture.server.requests().stream().anyMatch(r -> r.path.endsWith("missing.zip"))
				&& !hasProgressBar(content), 10000));
		List<Fragment> boxes = panel(home).getChildFragmentManager().getFragments();
		// Either a null or an empty fragment list counts as no boxes.
		assertTrue(boxes == null || boxes.isEmpty());
	}

	/** The boxes of a panel that pages them, one page fragment each. */
	private static int pagedBoxes(Fragment panel) {
		// Counts ContentBoxFragments two levels down: each child of the panel is taken as a page,
		// and boxes are the children of those pages. Boxes sitting directly under the panel are
		// not counted.
		int n = 0;
		for (Fragment page : HomeFixture.fragments(panel.getChildFragmentManager())) {
			for (Fragment f : HomeFixture.fragments(page.getChildFragmentManager())) {
				if (f instanceof ContentBoxFragment) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void aPagedPanelIsShownAgainWhenTheHomeIsRecreated() throws Exception {
		Map<String, String> config = fixture.panels(null);
		// Set by hand rather than through openAlone, because the ActivityController is needed
		// later for recreate.
		config.put("newsstand-panel-1-url", fixture.template("notizie_M500_4i"));
		config.put("newsstand-navigation-mode", "simple");
		fixture.load(config);
		final ActivityController<PPHomeActivity> controller = Robolectric.buildActivity(PPHomeActivity.class).setup().visible();
		assertTrue(HomeFixture.await(() -> pagedBoxes(panel(controller.get())) > 0, 10000));

		// a rotation: the system builds the home again and restores its fragments from their arguments
		controller.recreate();
		// After recreate, controller.get() returns the new activity, so the panel is looked up
		// again on that instance.
		assertTrue(HomeFixture.await(() -> pagedBoxes(panel(controller.get())) > 0, 10000));
	}

	/**
	 * Only direct children are checked; a ProgressBar nested deeper does not count.
	 */
	private static boolean hasProgressBar(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ProgressBar) {
				return true;
			}
		}
		return false;
	}
}
