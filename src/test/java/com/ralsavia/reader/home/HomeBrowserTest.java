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
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.PPUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The in-app browser (PPBrowserActivity) and the header page (PPHeaderActivity): each shows its
 * page in a web panel under the native toolbar; the browser's menu goes back, forward and out to
 * the system browser.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowserTest {

	private HomeFixture fixture;
	private String page;

	@Before
	public void setUp() throws Exception {
		fixture = new HomeFixture();
		fixture.load(fixture.panels(null));
		page = fixture.server.url("home/web/story1.html");
		// a menu action shows only with its icon in the home's assets
		for (String action : new String[] {"back", "forward", "open-in-browser"}) {
			Files.copy(new File("stubs/data/home/panel1/green.png").toPath(),
					new File(PPUtilities.getHomeFolderPath(), "assets/ui-browser-" + action + "-icon.png").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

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

	private static WebView pageOf(Activity activity, String url) throws Exception {
		WebView[] webView = new WebView[1];
		// the page as loaded, with Adobe's visitor id when Adobe is on
		assertTrue(HomeFixture.await(() -> (webView[0] = find(activity.getWindow().getDecorView())) != null
				&& AnalyticsManager.getInstance().getAnalyticsName(url).equals(shadowOf(webView[0]).getLastLoadedUrl()), 5000));
		return webView[0];
	}

	@Test
	public void browserShowsItsPageAndItsMenuActs() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + "#ppbt=browser"));
		PPBrowserActivity browser = Robolectric.buildActivity(PPBrowserActivity.class, intent).setup().visible().get();
		WebView webView = pageOf(browser, page);
		Menu menu = ((Toolbar) browser.findViewById(R.id.toolbar)).getMenu();
		// a link on the page leads on, so there is a page to go back to
		shadowOf(webView).pushEntryToHistory(page);
		shadowOf(webView).pushEntryToHistory(fixture.server.url("home/web/news.html"));
		assertTrue(menu.performIdentifierAction(R.id.action_browser_back, 0));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(menu.performIdentifierAction(R.id.action_browser_forward, 0));
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());
		assertTrue(menu.performIdentifierAction(R.id.action_browser_open_external_browser, 0));
		Intent external = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(external);
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		// the page shown after back and forward
		assertEquals(fixture.server.url("home/web/news.html"), external.getDataString());
	}

	@Test
	public void headerShowsItsPageAndTitleAndCloses() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + "?pptitle=Storia"));
		PPHeaderActivity header = Robolectric.buildActivity(PPHeaderActivity.class, intent).setup().visible().get();
		pageOf(header, page + "?pptitle=Storia");
		TextView title = (TextView) header.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_layout_title);
		assertEquals("Storia", title.getText().toString());
		shadowOf(header).clickMenuItem(android.R.id.home);
		assertTrue(header.isFinishing());
	}
}
