/*
 * WebView client for ad pages that opens ad links outside the app, tracks them in analytics and
 * guards each page load with a 3-second timeout. onPageStarted arms a fresh Timer with an
 * AdLoadTimeoutTask, onPageFinished cancels it and shows the ad, and onReceivedError passes
 * failures to the ad view. The timer field links those callbacks: a finish must arrive within 3
 * seconds or the interstitial is closed.
 */
package com.ralsavia.reader.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.analytics.AnalyticsManager;

import java.net.URLDecoder;
import java.util.Timer;

import junit.framework.Assert;

public class AdViewClient extends WebViewClient {
	private Timer timer;
	private String currentUrl;

	final PPAdView adView;

	public AdViewClient(PPAdView adView) {
		Assert.assertNotNull(adView);

		this.adView = adView;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// The URL is decoded before the check, so a percent-encoded marker such as ppbt%3Dsafari
		// also matches.
		if (URLDecoder.decode(url).contains("ppbt=safari")) {
			// launch the intent
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			adView.getContext().startActivity(intent);
			// stop loading the new url on the webview
			view.stopLoading();
			// notify analytics
			AnalyticsManager.getInstance().trackViewEvent(currentUrl, url);
		}

		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (timer != null) {
			timer.cancel();
		}

		// Blank loads are skipped so that clearing the web view with about:blank does not show the
		// ad again.
		if (!"about:blank".equalsIgnoreCase(url)) {
			super.onPageFinished(view, url);

			adView.show(url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

        Log.d("Ralsavia", "PPAdViewClient.onPageStarted - start loading url: " + url);

		// execute a task after 3 seconds
		final AdLoadTimeoutTask task = new AdLoadTimeoutTask(this, url);
		timer = new Timer();
		timer.schedule(task, 3000L);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		adView.onAdFailed(errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		adView.getContext().startActivity(intent);
		view.stopLoading();

		AnalyticsManager.getInstance().trackViewEvent(adView.getType(), url);

		// Returning true tells the WebView not to load the URL itself, since every navigation is
		// handed to an external ACTION_VIEW activity.
		return true;
	}
}
