package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.ads.view.BannerAdProvider;
import com.ralsavia.reader.view.PPAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A banner ad loads its page from the ad URL and shows when the page is loaded; an ad URL that
 * fails is not loaded; the interstitial activity shows its ad and closes with its button.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private ServicesFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new ServicesFixture();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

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

	private PPAdView banner(String url) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		activity.setContentView(container);
		new BannerAdProvider().showBanner(activity, container, url, 320, 50, 0, 0, 60, 0, "", 0);
		return (PPAdView) container.findViewById(R.id.reader_ad_view);
	}

	@Test
	public void bannerLoadsAndShows() throws Exception {
		String url = fixture.server.url("services/ad/banner.html");
		PPAdView adView = banner(url);
		final WebView webView = webViewOf(adView);

		assertTrue(ServicesFixture.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
		assertEquals(View.GONE, adView.getVisibility());

		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void failingAdUrlIsNotLoaded() throws Exception {
		PPAdView adView = banner(fixture.server.url("services/ad/missing.html"));
		WebView webView = webViewOf(adView);

		ServicesFixture.await(() -> false, 1500);
		assertNull(shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, adView.getVisibility());
	}

	@Test
	public void interstitialOpensAndClosesWithItsButton() throws Exception {
		String url = fixture.server.url("services/ad/interstitial.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra("width", 300).putExtra("height", 400).putExtra("buttonclose", true);
		PPInterstitialAdActivity activity = Robolectric.buildActivity(PPInterstitialAdActivity.class, intent).setup().get();
		PPAdView adView = (PPAdView) activity.findViewById(R.id.interstitial_ad_view);
		final WebView webView = webViewOf(adView);

		assertTrue(ServicesFixture.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		View close = activity.findViewById(R.id.interstitial_close);
		assertEquals(View.VISIBLE, close.getVisibility());

		ServicesFixture.await(() -> false, 100);
		close.performClick();
		assertTrue(activity.isFinishing());
	}
}
