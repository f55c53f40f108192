/*
 * Exercises the advertising paths against the fixture's stub server. Banners are built through
 * BannerAdProvider in a plain activity, and the interstitial activity is started from an intent.
 * Other tests cover the home pager's fullpage interstitial, the banner overlay on a web page, and
 * the cookies kept when the ad cache is initialized. Robolectric's WebView loads no pages, so
 * tests read the shadow's last loaded URL and call the WebViewClient callbacks by hand to stand in
 * for a finished load or a tap.
 */
package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.PPWebActivity;
import com.ralsavia.reader.ads.caching.ADVCacheManager;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.bridge.lifecycle.WebViewCreatedCommand;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.view.BannerAdProvider;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.view.PPAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * A banner ad loads its page from the ad URL and shows when the page is loaded; an ad URL that
 * fails is not loaded; the interstitial activity shows its ad and closes with its button.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Made anew for each test and stopped after it, so every test has its own server.
	 */
	private ServicesFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new ServicesFixture();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	/**
	 * Depth-first search returning the first WebView found, the view itself included; null when
	 * the tree holds none.
	 */
	static WebView webViewOf(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Uses a refresh period of 60 seconds, far longer than any wait in these tests.
	 */
	private PPAdView banner(String url) {
		return banner(url, 60);
	}

	/**
	 * Places a 320x50 banner in a RelativeLayout set as the content of a new activity, then
	 * returns the ad view that showBanner added under R.id.reader_ad_view.
	 */
	private PPAdView banner(String url, int refreshSeconds) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		activity.setContentView(container);
		new BannerAdProvider().showBanner(activity, container, url, 320, 50, 0, 0, refreshSeconds, 0, "", 0);
		return (PPAdView) container.findViewById(R.id.reader_ad_view);
	}

	@Test
	public void bannerLoadsAndShows() throws Exception {
		String url = fixture.server.url("services/ad/banner.html");
		PPAdView adView = banner(url);
		final WebView webView = webViewOf(adView);

		assertTrue(ServicesFixture.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
		// The banner stays hidden while its URL is loaded and is shown only after the page reports
		// finished.
		assertEquals(View.GONE, adView.getVisibility());

		// Stands in for the page finishing its load, which Robolectric's WebView never reports on
		// its own.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void aTapOnABannerIsAnAdClickAndABannerGoneUntappedNone() throws Exception {
		// The recorded Flurry calls and the analytics singleton are cleared so that the Flurry key
		// loaded next takes effect and only this test's events are seen.
		FlurryAgent.CALLS.clear();
		ServicesFixture.reset(AnalyticsManager.class, "instance");
		ServicesFixture.load(java.util.Collections.singletonMap("analytics-flurry", "FLURRYKEY"));
		String url = fixture.server.url("services/ad/banner.html");
		PPAdView untapped = banner(url);
		((ViewGroup) untapped.getParent()).removeView(untapped);
		WebView tapped = webViewOf(banner(url));
		String offer = fixture.server.url("services/ad/offer.html");
		// A link to the offer page in the second banner counts as the tap.
		shadowOf(tapped).getWebViewClient().shouldOverrideUrlLoading(tapped, offer);

		// one scheduler in call order: once the tap is in, the removal before it is too
		assertTrue(ServicesFixture.await(() -> FlurryAgent.CALLS.contains("event ad-click {ad-click=" + offer + "}"), 5000));
		// The detached banner must log no ad-click for its own URL.
		assertFalse(FlurryAgent.CALLS.toString(), FlurryAgent.CALLS.contains("event ad-click {ad-click=" + url + "}"));
	}

	@Test
	public void failingAdUrlIsNotLoaded() throws Exception {
		PPAdView adView = banner(fixture.server.url("services/ad/missing.html"));
		WebView webView = webViewOf(adView);

		// The condition is never true, so this only lets 1.5 seconds pass before the banner is
		// checked.
		ServicesFixture.await(() -> false, 1500);
		// A null last URL means the failing ad URL was never handed to the WebView.
		assertNull(shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, adView.getVisibility());
	}

	@Test
	public void interstitialOpensAndClosesWithItsButton() throws Exception {
		String url = fixture.server.url("services/ad/interstitial.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Size and close-button extras as the interstitial activity reads them from its intent.
		intent.putExtra("width", 300).putExtra("height", 400).putExtra("buttonclose", true);
		PPInterstitialAdActivity activity = Robolectric.buildActivity(PPInterstitialAdActivity.class, intent).setup().get();
		PPAdView adView = (PPAdView) activity.findViewById(R.id.interstitial_ad_view);
		final WebView webView = webViewOf(adView);

		assertTrue(ServicesFixture.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		View close = activity.findViewById(R.id.interstitial_close);
		assertEquals(View.VISIBLE, close.getVisibility());

		// Lets 100 ms pass between the load and the click.
		ServicesFixture.await(() -> false, 100);
		close.performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Null while no interstitial is loading in the home activity.
	 */
	private static Fragment loadingInterstitial(PPHomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.interstitial_loading_container);
	}

	/** Turns the home pager to the page; the scroll then settles (idle), as after a swipe. */
	private static void swipe(ViewPager pager, int page) throws Exception {
		pager.setCurrentItem(page);
		// setCurrentItem alone does not report the idle state, so the pager's own listener, read
		// from its private field, is told the scroll has settled.
		java.lang.reflect.Field f = ViewPager.class.getDeclaredField("mOnPageChangeListener");
		f.setAccessible(true);
		((ViewPager.OnPageChangeListener) f.get(pager)).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		ServicesFixture.awaitQuietly(200);
	}

	@Test
	public void fullpageInterstitialComesAfterItsPageCount() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("newsstand-navigation-mode", "actionbar");
		// Three panels give the pager enough pages for two changes: 0 to 1 and 1 to 2.
		for (int n = 1; n <= 3; n++) {
			config.put("newsstand-panel-" + n + "-url", fixture.server.url("home/web/panel.html?p=" + n));
			config.put("newsstand-panel-" + n + "-name", "P" + n);
			config.put("newsstand-panel-" + n + "-section", "s" + n);
		}
		config.put("advertising-interstitial-fullpage-url", "ads/fullpage.html");
		config.put("advertising-interstitial-fullpage-count", "4");
		ServicesFixture.load(config);
		PPHomeActivity home = Robolectric.buildActivity(PPHomeActivity.class).setup().visible().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.newsstand_viewpager);
		assertTrue(ServicesFixture.await(() -> PPApplication.getInstance().getAdCache() != null
				&& PPApplication.getInstance().getAdCache().isReady(), 5000));

		// a count of 4 prepares the interstitial on the second page change
		swipe(pager, 1);
		// One page change is not yet enough, so nothing is loading.
		assertNull(loadingInterstitial(home));
		swipe(pager, 2);
		Fragment interstitial = loadingInterstitial(home);
		assertNotNull(interstitial);
		assertTrue(((WebPanelFragment) interstitial).getPanelUrl().endsWith("/ads/fullpage.html"));
	}

	@Test
	public void bannerRefreshesOnItsPeriod() throws Exception {
		String url = fixture.server.url("services/ad/banner.html");
		PPAdView adView = banner(url, 2);
		final WebView webView = webViewOf(adView);
		assertTrue(ServicesFixture.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);

		// after its period the banner slides out, is blanked and loads its ad again
		for (int i = 0; i < 30 && !"about:blank".equals(shadowOf(webView).getLastLoadedUrl()); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(View.GONE, adView.getVisibility());
		// After the blanking the banner is hidden and its ad URL is loaded again.
		assertTrue(ServicesFixture.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
	}

	@Test
	public void bannerOverlayShowsOnAWebPageAndClosesOnItsTimeout() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		// The overlay URL is relative; the check below expects it to end the server URL it is
		// loaded from.
		config.put("advertising-banner-overlay-url", "ads/overlay.html?width=320&height=50");
		config.put("advertising-banner-overlay-timeout-in-sec", "2");
		ServicesFixture.load(config);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixture.server.url("services/ad/banner.html")));
		PPWebActivity page = Robolectric.buildActivity(PPWebActivity.class, intent).setup().get();
		assertTrue(ServicesFixture.await(() -> PPApplication.getInstance().getAdCache() != null
				&& PPApplication.getInstance().getAdCache().isReady(), 5000));
		final ADVCacheManager ads = (ADVCacheManager) PPApplication.getInstance().getAdCache();
		// The overlay WebView is read from ADVCacheManager's private field, so this wait ends only
		// once it exists and has loaded the overlay page.
		assertTrue(ServicesFixture.await(() -> overlayOf(ads) != null
				&& String.valueOf(shadowOf(overlayOf(ads)).getLastLoadedUrl()).endsWith("/ads/overlay.html?width=320&height=50"), 5000));
		WebView banner = overlayOf(ads);

		// the banner page reports "created" through its bridge, and the overlay is attached
		new WebViewCreatedCommand(banner).execute(banner.getContext(), new JSONArray(), new IgnoredResult());
		final View layer = page.findViewById(R.id.adv_banner_layer);
		assertTrue(ServicesFixture.await(() -> banner.getParent() == layer, 2000));

		// Lets 2.1 seconds pass, just over the configured 2-second timeout, after which the
		// overlay is detached.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(banner.getParent());
	}

	@Test
	public void loadingTheAdvertisingKeepsASessionCookieThatIsNotTheFirst() throws Exception {
		CookieManager cookies = CookieManager.getInstance();
		// Two cookies on one domain; only the second one, the login token, is expected to survive.
		cookies.setCookie("inapp.publisher.example", "lang=it");
		cookies.setCookie("inapp.publisher.example", "logintoken=tok42");
		ServicesFixture.load(java.util.Collections.singletonMap("advertising-loader-url", "ads/loader.html"));
		ADVCacheManager ads = Robolectric.buildService(ADVCacheManager.class).create().get();
		// The service is built through Robolectric and initialized by hand with this config.
		ads.initialize(PPApplication.getInstance(), null, com.ralsavia.reader.model.AppConfiguration.getInstance());

		// every other cookie is wiped, the login token is set back on its domain
		String kept = cookies.getCookie("inapp.publisher.example");
		assertTrue(kept, String.valueOf(kept).contains("logintoken=tok42"));
		assertFalse(kept, kept.contains("lang=it"));
	}

	private static WebView overlayOf(ADVCacheManager ads) throws Exception {
		java.lang.reflect.Field f = ADVCacheManager.class.getDeclaredField("bannerWebView");
		f.setAccessible(true);
		return (WebView) f.get(ads);
	}

	/**
	 * Accepts and discards every kind of result the bridge command can report.
	 */
	private static final class IgnoredResult implements com.ralsavia.reader.util.JsonResultListener {
		public void onText(String text) { }
		public void onArray(JSONArray ar) { }
		public void onObject(JSONObject obj) { }
		public void onErrorText(String text) { }
		public void onErrorObject(JSONObject o) { }
	}
}
