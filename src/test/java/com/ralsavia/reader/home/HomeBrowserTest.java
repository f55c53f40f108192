/*
 * Robolectric tests of the in-app browser, the header page and links followed on the home. Setup
 * starts HomeFixture's stub server, loads its default panel configuration and places the browser's
 * action icons in the home folder. pageOf and find look through an activity's view tree for its
 * WebView and wait until it has loaded the expected address. The tests drive the toolbar menu, a
 * panel's WebViewClient and the action bar, then check the WebView shadow's history calls, the
 * intents started and the activity's finishing state.
 */
package com.ralsavia.reader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.PPUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * The in-app browser (PPBrowserActivity) and the header page (PPHeaderActivity): each shows its
 * page in a web panel under the native toolbar; the browser's menu goes back, forward and out to
 * the system browser.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowserTest {

	/**
	 * Rebuilt before each test; stopping it stops the stub server.
	 */
	private HomeFixture fixture;
	/**
	 * The address of story1.html on the stub server, shown by the browser and header tests.
	 */
	private String page;

	@Before
	public void setUp() throws Exception {
		// The default panels, with no navigation mode set.
		fixture = new HomeFixture();
		fixture.load(fixture.panels(null));
		page = fixture.server.url("home/web/story1.html");
		// a menu action shows only with its icon in the home's assets
		for (String action : new String[] {"back", "forward", "open-in-browser"}) {
			// The same green.png is copied under each of the three icon names.
			Files.copy(new File("stubs/data/home/panel1/green.png").toPath(),
					new File(PPUtilities.getHomeFolderPath(), "assets/ui-browser-" + action + "-icon.png").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	/**
	 * Searches depth first, in child order, and returns the first WebView found, or null if the
	 * tree has none.
	 */
	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The one-element array lets the lambda keep the view it found. The wait, up to 5 s, ends only
	 * once the WebView's last loaded URL equals the analytics form of the URL.
	 */
	private static WebView pageOf(Activity activity, String url) throws Exception {
		WebView[] webView = new WebView[1];
		// the page as loaded, with Adobe's visitor id when Adobe is on
		assertTrue(HomeFixture.await(() -> (webView[0] = find(activity.getWindow().getDecorView())) != null
				&& AnalyticsManager.getInstance().getAnalyticsName(url).equals(shadowOf(webView[0]).getLastLoadedUrl()), 5000));
		return webView[0];
	}

	@Test
	public void browserShowsItsPageAndItsMenuActs() throws Exception {
		// The #ppbt=browser fragment is part of the address the browser is given.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + "#ppbt=browser"));
		// setup().visible() takes the activity through create, start and resume and attaches its
		// window, so the toolbar menu exists.
		PPBrowserActivity browser = Robolectric.buildActivity(PPBrowserActivity.class, intent).setup().visible().get();
		WebView webView = pageOf(browser, page);
		Menu menu = ((Toolbar) browser.findViewById(R.id.toolbar)).getMenu();
		// a link on the page leads on, so there is a page to go back to
		shadowOf(webView).pushEntryToHistory(page);
		// After these two entries the history holds story1 then news.html, so both back and
		// forward have somewhere to go.
		shadowOf(webView).pushEntryToHistory(fixture.server.url("home/web/news.html"));
		// Each menu action must be handled (true), and back and forward must each reach the
		// WebView exactly once.
		assertTrue(menu.performIdentifierAction(R.id.action_browser_back, 0));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(menu.performIdentifierAction(R.id.action_browser_forward, 0));
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());
		// The external action starts an ACTION_VIEW intent, read next from the shadow application.
		assertTrue(menu.performIdentifierAction(R.id.action_browser_open_external_browser, 0));
		Intent external = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(external);
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		// the page shown after back and forward
		assertEquals(fixture.server.url("home/web/news.html"), external.getDataString());
	}

	@Test
	public void aLinkFollowedOnTheHomeOpensInTheBrowserWithAdobesVisitorIdAndItsAddressWhole() throws Exception {
		// The "simple" mode, with panel 1 replaced by a plain web page so that its WebViewClient
		// can be driven.
		Map<String, String> config = fixture.panels("simple");
		config.put("newsstand-panel-1-url", fixture.server.url("home/web/panel.html"));
		fixture.load(config);
		// a fresh manager, built on this configuration: the shipped ADBMobileConfig.json turns Adobe on
		ReflectionHelpers.setStaticField(AnalyticsManager.class, "instance", null);
		// The home is built after the singleton is cleared, so it creates the manager anew.
		PPHomeActivity home = Robolectric.buildActivity(PPHomeActivity.class).setup().visible().get();
		WebView[] panel = new WebView[1];
		// The panel's WebView appears only once the home has built the panel, so the wait allows
		// up to 10 s.
		assertTrue(HomeFixture.await(() -> (panel[0] = find(home.getWindow().getDecorView())) != null, 10000));
		String story = fixture.server.url("story.html");
		// The back parameter holds an encoded URL, which must reach the browser unchanged.
		String query = "?id=11&back=http%3A%2F%2Fnews.example%2Fa%3Fb%3D1";
		// host, port and the encoded query kept, sc_visitor appended; the browser drops the #ppbt
		for (String[] link : new String[][] {{story + query, story + query + "&sc_visitor=stub-visitor"},
				{story, story + "?sc_visitor=stub-visitor"}}) {
			// Calls the panel's WebViewClient directly, as a tapped link would, with the
			// #ppbt=browser fragment added. For the first link, the expected address is story +
			// query + "&sc_visitor=stub-visitor"; for the second, which has no query, it is story
			// + "?sc_visitor=stub-visitor".
			shadowOf(panel[0]).getWebViewClient().shouldOverrideUrlLoading(panel[0], link[0] + "#ppbt=browser");
			// The browser intent that the override started.
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(PPBrowserActivity.class.getName(), opened.getComponent().getClassName());
			WebView[] page = new WebView[1];
			Activity browser = Launcher.start(opened);
			// The expected address is the failure message. The wait ends once the browser's
			// WebView has loaded anything, and the exact address is then compared.
			assertTrue(link[1], HomeFixture.await(() -> (page[0] = find(browser.getWindow().getDecorView())) != null
					&& shadowOf(page[0]).getLastLoadedUrl() != null, 5000));
			assertEquals(link[1], shadowOf(page[0]).getLastLoadedUrl());
		}
	}

	@Test
	public void headerShowsItsPageAndTitleAndCloses() throws Exception {
		// The pptitle query supplies the title, and the WebView loads the address with that query
		// kept.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + "?pptitle=Storia"));
		PPHeaderActivity header = Robolectric.buildActivity(PPHeaderActivity.class, intent).setup().visible().get();
		pageOf(header, page + "?pptitle=Storia");
		// The title is read from the custom view of the support action bar.
		TextView title = (TextView) header.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_layout_title);
		assertEquals("Storia", title.getText().toString());
		// Clicking the home item must finish the header page.
		shadowOf(header).clickMenuItem(android.R.id.home);
		assertTrue(header.isFinishing());
	}
}
