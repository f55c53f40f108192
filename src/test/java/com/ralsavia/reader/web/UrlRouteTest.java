/*
 * Routes links through the WebViewClient of a PPWebActivity that setUp builds on a fixed page
 * before each test. follow hands a URL to shouldOverrideUrlLoading and returns the next intent
 * started from the application, and target reads the class that intent names. The ppbt option can
 * sit in the query or the fragment, and one test shows the fragment value winning over the query.
 * Some tests then start the screen with Launcher.start to check that it opens, draws, or lays out
 * its header, on a fixed 360 by 640 dp xhdpi screen with native graphics.
 */
package com.ralsavia.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPBrowserWebViewActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPHeaderWebViewActivity;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.activity.PPSideWebViewActivity;
import com.ralsavia.reader.activity.PPWebActivity;
import com.ralsavia.reader.model.AppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Links the app follows, each by its kind and its ppbt option, from a web page the app shows:
 * the page's WebViewClient hands them to PPApplication.openUrl, which starts the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UrlRouteTest {

	/**
	 * No server is started for this page, because the tests check only intents and views.
	 */
	private static final String PAGE = "http://127.0.0.1:9/page.html";
	private Activity page;
	private WebView webView;

	@Before
	public void setUp() {
		page = Robolectric.buildActivity(PPWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
		webView = (WebView) page.findViewById(R.id.web_view);
	}

	/** Follows the link from the page and returns the intent of the screen it started. */
	private Intent follow(String url) {
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		// Each call consumes one intent from the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		// Returns null for an implicit intent, such as the one for the system browser.
		return intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void safariOpensTheSystemBrowser() {
		Intent intent = follow(PAGE + "#ppbt=safari");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertNull(intent.getComponent());
		// The data is the page URL without the #ppbt fragment.
		assertEquals(PAGE, intent.getDataString());
	}

	@Test
	public void browserOpensTheInAppBrowser() {
		assertEquals(PPBrowserActivity.class.getName(), target(follow(PAGE + "#ppbt=browser")));
	}

	@Test
	public void theAppendedSafariWinsOverTheQuerysBrowser() {
		// ppbt=browser in the query alone opens the in-app browser.
		String url = PAGE + "?id=10&ppbt=browser";
		assertEquals(PPBrowserActivity.class.getName(), target(follow(url)));
		Intent intent = follow(url + "#ppbt=safari");
		assertNull(intent.getComponent());
		// The safari value in the fragment wins, and the system browser gets the URL with its
		// query but without the fragment.
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void sideOpensTheSideWebView() {
		// The extra ppbw option does not change the route; side still opens the side web view.
		assertEquals(PPSideWebViewActivity.class.getName(), target(follow(PAGE + "#ppbt=side&ppbw=300")));
	}

	@Test
	public void stripOpensTheBareWebView() {
		// Options placed before ppbt in the fragment are skipped over, and strip opens the bare
		// PPWebActivity.
		assertEquals(PPWebActivity.class.getName(), target(follow(PAGE + "#ppbh=210&ppbw=2000&ppbt=strip")));
	}

	@Test
	public void otherLinksOpenTheHeaderWebView() {
		assertEquals(PPHeaderWebViewActivity.class.getName(), target(follow(PAGE + "?ppbt=header")));
	}

	@Test
	public void templateLinksOpenTheHeaderPage() {
		// A template link with an id opens PPHeaderActivity.
		Intent intent = follow("ralsavia://template?id=7&ppnav=secondary");
		assertEquals(PPHeaderActivity.class.getName(), target(intent));
	}

	@Test
	public void panelLinksMoveTheHomeToThePanel() throws Exception {
		// Two panels are configured, and the home is given the 0-based index of the one that
		// matches.
		AppConfiguration.getInstance().loadFromJson("{\"newsstand-panel-1-url\":\"a.html\",\"newsstand-panel-2-url\":\"b.html\"}");
		Intent intent = follow("ralsavia://androidPanelUrl?panelUrl=b.html");
		assertEquals(PPHomeActivity.class.getName(), target(intent));
		// b.html is the second panel, so the index is 1.
		assertEquals(1, intent.getIntExtra("PANEL_INDEX", -1));
	}

	@Test
	public void theBrowserAndTheHeaderPageDrawTheirBars() throws Exception {
		Activity browser = Launcher.start(follow(PAGE + "#ppbt=browser"));
		// The screenshot has a non-empty length once the activity has drawn.
		assertTrue(Launcher.screenshot(browser, "web-browser").length() > 0);
		// the header's height comes from the configuration; its art, from the configuration's home
		AppConfiguration.getInstance().loadFromJson("{\"ui-browser-header-height\":\"44\"}");
		Activity header = Launcher.start(follow(PAGE + "?ppbt=header"));
		// A positive height shows that the header layout was measured.
		assertTrue(header.findViewById(R.id.header_layout).getHeight() > 0);
		assertTrue(Launcher.screenshot(header, "web-header").length() > 0);
	}

	@Test
	public void aBrowserLinkWithAShortColourAndAWordForOpacityStillOpens() {
		// A three-digit colour and a non-numeric opacity must neither finish the browser nor stop
		// it from placing its content fragment.
		Activity browser = Launcher.start(follow(PAGE + "#ppbt=browser&backgroundcolor=fff&opacity=half"));
		assertFalse(browser.isFinishing());
		assertTrue(((PPBrowserActivity) browser).getSupportFragmentManager().findFragmentById(R.id.fullscreen_home_content) != null);
	}

	@Test
	public void aStripLinkWithAShortColourAndAWordForOpacityStillOpens() {
		Activity strip = Launcher.start(follow(PAGE + "#ppbt=strip&backgroundcolor=fff&opacity=half"));
		assertFalse(strip.isFinishing());
		assertTrue(strip.findViewById(R.id.web_view) != null);
	}

	@Test
	public void miniUrlsOpenTheSmallBrowserWithoutNavigation() {
		// openMiniUrl goes straight to PPBrowserWebViewActivity; SHOW_NAVIGATION is read with a
		// default of true, so a false value shows the extra was set.
		PPApplication.openMiniUrl(page, PAGE);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PPBrowserWebViewActivity.class.getName(), target(intent));
		assertFalse(intent.getBooleanExtra("SHOW_NAVIGATION", true));
	}

	@Test
	public void aRelativeUrlWithoutBasePathLoadsNothing() {
		// A relative URL with no base path: the activity is only created, and its web view never
		// loads a URL.
		PPWebActivity activity = Robolectric.buildActivity(PPWebActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("gallery.html"))).create().get();
		assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
