package com.ralsavia.reader.services;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.h;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.receiver.PPInstallReferrerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics manager hands events and session ends to each provider its configuration turns
 * on, and to none whose key is empty; the install referrer reaches the libraries that take it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Before
	public void setUp() throws Exception {
		FlurryAgent.CALLS.clear();
		GoogleAnalytics.CALLS.clear();
		AppsFlyerLib.CALLS.clear();
		h.CALLS.clear();
		com.adobe.mobile.c.CALLS.clear();
		ServicesFixture.reset(AnalyticsManager.class, "instance");
	}

	@Test
	public void eventsReachEachConfiguredProviderOnly() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("analytics-flurry", "FLURRYKEY");
		config.put("analytics-google-v3", "UA-1-1");
		config.put("analytics-appsflyer-devkey", "");
		ServicesFixture.load(config);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AnalyticsManager analytics = AnalyticsManager.getInstance();
		analytics.trackEvent("share", "issue1");
		analytics.trackActivityClose(activity);

		assertTrue(ServicesFixture.await(() -> FlurryAgent.CALLS.contains("end")
				&& GoogleAnalytics.CALLS.contains("activityStop Activity"), 5000));
		assertTrue(FlurryAgent.CALLS.toString(), FlurryAgent.CALLS.toString().contains("event share"));
		assertTrue(GoogleAnalytics.CALLS.toString(), GoogleAnalytics.CALLS.toString().contains("action=share"));
		assertTrue(AppsFlyerLib.CALLS.toString(), AppsFlyerLib.CALLS.isEmpty());
	}

	@Test
	public void installReferrerReachesTheLibrariesThatTakeIt() {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
		new PPInstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);

		assertTrue(h.CALLS.contains("referrer utm_source=test"));
		assertTrue(AppsFlyerLib.CALLS.contains("referrer utm_source=test"));
		assertTrue(com.adobe.mobile.c.CALLS.contains("referrer utm_source=test"));
	}
}
