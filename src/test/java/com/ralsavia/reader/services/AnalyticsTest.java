/*
 * Checks under Robolectric that analytics calls reach each provider library's recorded CALLS list.
 * The calls come from the app's manager, the folio reader, a web command, an Adobe provider and
 * the install-referrer receiver. Each test loads a configuration map through ServicesFixture,
 * drives the app, then polls with ServicesFixture.await until the expected entries appear, because
 * some of them arrive asynchronously. setUp empties every CALLS list and resets the manager's
 * static instance first, so nothing recorded or built under an earlier test's configuration
 * carries into the next one.
 */
package com.ralsavia.reader.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.h;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.command.analytics.OpenAnalyticsCommand;
import com.ralsavia.reader.folio.FolioFixture;
import com.ralsavia.reader.receiver.PPInstallReferrerReceiver;
import com.ralsavia.reader.util.JsonResultListener;
import com.webtrekk.android.tracking.Webtrekk;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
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
		// The CALLS lists are reached through their classes, so they are static and outlive each
		// test; clearing them keeps one test's entries from satisfying another test's contains
		// checks.
		FlurryAgent.CALLS.clear();
		GoogleAnalytics.CALLS.clear();
		AppsFlyerLib.CALLS.clear();
		h.CALLS.clear();
		com.adobe.mobile.c.CALLS.clear();
		Webtrekk.CALLS.clear();
		// ServicesFixture.reset is given the manager's static "instance" field, so getInstance in
		// a test does not return a manager left over from an earlier test.
		ServicesFixture.reset(AnalyticsManager.class, "instance");
	}

	@Test
	public void eventsReachEachConfiguredProviderOnly() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("analytics-flurry", "FLURRYKEY");
		config.put("analytics-google-v3", "UA-1-1");
		// The empty AppsFlyer dev key is the case the last assertion covers: that provider must
		// receive nothing at all.
		config.put("analytics-appsflyer-devkey", "");
		ServicesFixture.load(config);
		// A bare activity is built only so trackActivityClose has something to take; its simple
		// class name is what appears in Google's "activityStop Activity" entry.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AnalyticsManager analytics = AnalyticsManager.getInstance();
		analytics.trackEvent("share", "issue1");
		analytics.trackActivityClose(activity);

		// The await polls for up to 5000 ms for both session ends, while the event assertions that
		// follow do not wait; they rely on the event, sent first, being recorded by then.
		assertTrue(ServicesFixture.await(() -> FlurryAgent.CALLS.contains("end")
				&& GoogleAnalytics.CALLS.contains("activityStop Activity"), 5000));
		assertTrue(FlurryAgent.CALLS.toString(), FlurryAgent.CALLS.toString().contains("event share"));
		assertTrue(GoogleAnalytics.CALLS.toString(), GoogleAnalytics.CALLS.toString().contains("action=share"));
		// Checking isEmpty, rather than searching for "share", also catches any session call made
		// to the provider whose key is empty.
		assertTrue(AppsFlyerLib.CALLS.toString(), AppsFlyerLib.CALLS.isEmpty());
	}

	@Test
	public void aReaderOpenedAndLeftStartsAndEndsEachProvidersSession() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("analytics-webtrekk", "WTID");
		config.put("analytics-domain-webtrekk", "webtrekk.invalid");
		config.put("analytics-google-v3", "UA-1-1");
		config.put("analytics-open-reader", "open-reader");
		ServicesFixture.load(config);
		PPApplication app = PPApplication.getInstance();
		// The reader session is an issue from FolioFixture whose folio URL points at port 9 on the
		// local host, with FolioFixture's copy of issue1 as its content.
		app.setReaderSession(FolioFixture.issue("http://127.0.0.1:9/folio/issue1/Folio.xml", FolioFixture.copy("issue1")));
		PPApplication.startFolioReader(app, "pub", "issue1", 2, "Pub", "Issue 1");
		// startFolioReader only starts an activity; the test takes that intent from the shadow
		// application and builds the reader from it, so the reader gets whatever the call put into
		// the intent.
		ActivityController<PPFolioReaderActivity> reader = Robolectric.buildActivity(PPFolioReaderActivity.class, shadowOf(app).getNextStartedActivity()).setup();

		// the page views: Webtrekk's reader opening (on turning to page 2) and, after it, Google's page screen
		assertTrue(Webtrekk.CALLS + " " + GoogleAnalytics.CALLS, ServicesFixture.await(() -> Webtrekk.CALLS.toString().contains(".sfoglio.pub.issue1.1.open")
				&& GoogleAnalytics.CALLS.toString().contains("UA-1-1 screen /read/pub/issue1/"), 15000));
		// Pausing the reader is the step that should produce the three session-end entries awaited
		// next.
		reader.pause();
		assertTrue(ServicesFixture.await(() -> Webtrekk.CALLS.contains("activityStop")
				&& GoogleAnalytics.CALLS.contains("activityStop PPFolioReaderActivity")
				&& com.adobe.mobile.c.CALLS.contains("lifecycle pause"), 5000));
		// The start entries are checked without waiting, since they were recorded when the reader
		// was set up, before the pause.
		assertTrue(Webtrekk.CALLS.contains("activityStart") && GoogleAnalytics.CALLS.contains("activityStart PPFolioReaderActivity"));
		// the shipped ADBMobileConfig.json turns Adobe on: the reader's start is its launch
		assertTrue(com.adobe.mobile.c.CALLS.toString(), com.adobe.mobile.c.CALLS.contains("lifecycle start"));
	}

	@Test
	public void anEditionOpenFromThePageIsReportedUnderItsOwnPath() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("analytics-webtrekk", "WTID");
		config.put("analytics-domain-webtrekk", "webtrekk.invalid");
		ServicesFixture.load(config);
		// The command runs directly with the application context and a one-element argument array;
		// the listener is a dynamic proxy returning null from every method, because only
		// Webtrekk's calls are checked.
		new OpenAnalyticsCommand().execute(RuntimeEnvironment.getApplication(), new JSONArray("[\"edicola_edizione_open\"]"),
				(JsonResultListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {JsonResultListener.class}, (proxy, method, args) -> null));
		// The underscore-separated argument is expected in Webtrekk's call as the dot-separated
		// path .edicola.edizione.open.
		assertTrue(Webtrekk.CALLS.toString(), ServicesFixture.await(() -> Webtrekk.CALLS.toString().contains(".edicola.edizione.open"), 15000));
		assertFalse(Webtrekk.CALLS.toString(), Webtrekk.CALLS.toString().contains("customercare"));
	}

	@Test
	public void afterALogoutAdobeHitsCarryNoneOfThePreviousUser() throws Exception {
		PPApplication app = PPApplication.getInstance();
		// The user carries an id, a gender and a province; the final assertion checks that neither
		// the id value nor the gender or province field names reach any Adobe hit.
		app.setCurrentUser(new com.ralsavia.reader.model.UserInfo("{\"userId\":\"u42\",\"gender\":\"MALE\",\"province\":\"MI\"}"));
		// The provider is built while u42 is still the current user, so any user state it takes at
		// construction belongs to that user.
		com.ralsavia.reader.analytics.providers.AdobeAnalyticsProvider adobe = new com.ralsavia.reader.analytics.providers.AdobeAnalyticsProvider(app);
		app.clearCurrentUser();
		// refreshUserState comes after clearCurrentUser, so the hit below shows the state the
		// provider holds after a refresh, not what it took at construction.
		adobe.refreshUserState();
		adobe.trackAction("gaz/opening", new HashMap<String, Object>());

		// All recorded Adobe calls are joined into one string, so a single search covers every
		// hit.
		String hit = com.adobe.mobile.c.CALLS.toString();
		assertTrue(hit, hit.contains("login_status=not logged"));
		assertFalse(hit, hit.contains("u42") || hit.contains("utente_genere") || hit.contains("utente_provincia"));
	}

	@Test
	public void installReferrerReachesTheLibrariesThatTakeIt() {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
		// The receiver is invoked directly with the application context, not delivered a broadcast
		// by the system.
		new PPInstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);

		// Each of the three libraries must record the same referrer string, unchanged.
		assertTrue(h.CALLS.contains("referrer utm_source=test"));
		assertTrue(AppsFlyerLib.CALLS.contains("referrer utm_source=test"));
		assertTrue(com.adobe.mobile.c.CALLS.contains("referrer utm_source=test"));
	}
}
