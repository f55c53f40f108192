/*
 * Exercises the share and login channels of PPApplication and the bridge handlers from a plain
 * activity that setUp builds before each test. Text shares report through textListener, and bridge
 * calls report through the JsonResultListener into answers as "ok …" or "error …" strings; last()
 * reads the newest one. A Facebook login is completed by feeding the active Session an activity
 * result directly, which has to happen after openUrlWithCallback has opened that session. Tests
 * that need server data build their own ServicesFixture and stop it in a finally block.
 */
package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.Session;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.share.ShareTextListener;

import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels reached through PPApplication: the system share opens a chooser with the text,
 * the mail share a mail intent; the bridge's Facebook login, status and logout, and a login the
 * user cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private Activity activity;
	/**
	 * Filled by textListener in the order its callbacks arrive.
	 */
	private final List<String> results = new ArrayList<String>();

	private final ShareTextListener textListener = new ShareTextListener() {
		public void onSuccess(String activity) { results.add("ok " + activity); }
		public void onError(String message) { results.add("error " + message); }
	};

	@Before
	public void setUp() {
		// A bare Activity is enough as the starting context, and its shadow records the intents
		// that the share calls start.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void systemShareOpensAChooserWithTheText() {
		PPApplication.getInstance().shareUrl(activity, "http://example.invalid/a", "Good read", textListener);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Good read http://example.invalid/a", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mailShareOpensAMailIntent() {
		// A ready mailto link with a URL-encoded body, which the mail service is expected to open
		// as a VIEW intent.
		String link = "mailto:?subject=Read&body=Good%20read";
		PPApplication.getInstance().getServiceHandle("mail").shareText(activity, link, textListener);

		// Runs the main looper for 200 ms first, so an intent started from a posted task has been
		// started before the test looks for it.
		ServicesFixture.awaitQuietly(200);
		// The intent is looked for on the application first and then on the activity, so either
		// starting context passes.
		Intent mail = shadowOf(PPApplication.getInstance()).getNextStartedActivity();
		if (mail == null) {
			mail = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getDataString().contains("body=Good"));
	}

	/** The bridge's answers, as "ok {json}" or "error {json}". */
	private final List<String> answers = new ArrayList<String>();

	private final JsonResultListener bridge = new JsonResultListener() {
		public void onText(String text) { answers.add("ok " + text); }
		public void onArray(JSONArray ar) { answers.add("ok " + ar); }
		public void onObject(JSONObject obj) { answers.add("ok " + obj); }
		public void onErrorText(String text) { answers.add("error " + text); }
		public void onErrorObject(JSONObject o) { answers.add("error " + o); }
	};

	/**
	 * Returns an empty string before the first answer arrives, so the await conditions can call
	 * contains on it safely.
	 */
	private String last() {
		return answers.isEmpty() ? "" : answers.get(answers.size() - 1);
	}

	@Test
	public void facebookLoginAndLogoutChangeTheLoginStatus() throws Exception {
		// Opening the login URL has to come first, because it creates the active Session that the
		// next line feeds the result to.
		PPApplication.openUrlWithCallback(activity, "ralsavia://login/facebook", bridge);
		// the login screen comes back accepted, and the activity hands the result to the session
		Session.getActiveSession().onActivityResult(activity, 0xface, Activity.RESULT_OK, null);
		// The login answer is awaited by its content, the user name that the stub login returns.
		assertTrue(ServicesFixture.await(() -> last().contains("Stub User"), 2000));

		PPApplication.openUrlWithCallback(activity, "ralsavia://loginStatus/facebook", bridge);
		// Waits by count, because the second answer is the reply to the status call.
		assertTrue(ServicesFixture.await(() -> answers.size() == 2, 2000));
		assertTrue(last(), last().startsWith("ok ") && last().contains("\"platform\":\"facebook\""));

		PPApplication.openUrlWithCallback(activity, "ralsavia://logout/facebook", bridge);
		// Logout is checked without waiting, so its answer must arrive before openUrlWithCallback
		// returns.
		assertTrue(last(), last().startsWith("ok ") && last().contains("success"));

		PPApplication.openUrlWithCallback(activity, "ralsavia://loginStatus/facebook", bridge);
		assertTrue(ServicesFixture.await(() -> answers.size() == 4, 2000));
		// After logout, the status call answers with an error, which is the fourth entry.
		assertTrue(last(), last().startsWith("error "));
	}

	@Test
	public void cancelledFacebookLoginReportsAnError() throws Exception {
		PPApplication.openUrlWithCallback(activity, "ralsavia://login/facebook", bridge);

		// the login screen comes back cancelled
		Session.getActiveSession().onActivityResult(activity, 0xface, Activity.RESULT_CANCELED, null);

		// Exactly one answer is expected with no wait, because a cancelled result is reported
		// during onActivityResult itself.
		assertEquals(1, answers.size());
		assertTrue(last(), last().startsWith("error ") && last().contains("CLOSED_LOGIN_FAILED"));
	}

	/**
	 * Takes the next intent started on the activity, asserts that it is a chooser wrapping
	 * ACTION_SEND, and returns the inner send intent; each call consumes one started intent.
	 */
	private Intent sharedText() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void bridgeShareOfAShortUrlSharesWhatTheServiceAnswers() throws Exception {
		// This test builds its own fixture, because only the short URL service needs a server.
		ServicesFixture fixture = new ServicesFixture();
		try {
			// the page's one-argument share opens ralsavia://share/<channel>?url=<short url service>
			String service = fixture.server.url("services/share/short.json");
			// The single argument has the form channel?url=service, so ShareHandler asks the
			// service for a short URL before it shares.
			new com.ralsavia.reader.jsapi.navigation.ShareHandler().execute(activity, new JSONArray().put("system?url=" + service), bridge);

			// Both a recorded request and a started intent are required; peek does not consume the
			// intent, so sharedText can still read it.
			assertTrue(ServicesFixture.await(() -> !fixture.server.requests().isEmpty() && shadowOf(activity).peekNextStartedActivity() != null, 5000));
			// The shared text is the short link from the stub answer, s/abc resolved against the
			// server's base URL.
			assertEquals(fixture.server.url("s/abc"), sharedText().getStringExtra(Intent.EXTRA_TEXT));
		} finally {
			fixture.stop();
		}
	}

	@Test
	public void bridgeShareWithAnEmptyTextSharesTheUrlAlone() throws Exception {
		// Two arguments are passed: the URL and an empty text.
		new com.ralsavia.reader.jsapi.navigation.ShareHandler().execute(activity, new JSONArray().put("http://example.invalid/a").put(""), bridge);

		// With an empty text, the shared text is the URL alone, with no leading space.
		assertEquals("http://example.invalid/a", sharedText().getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(last(), last().startsWith("ok "));
	}

	@Test
	public void sidebarProfileShowsTheLoggedInUserAndLogsOut() throws Exception {
		ServicesFixture fixture = new ServicesFixture();
		try {
			PPApplication.openUrlWithCallback(activity, "ralsavia://login/facebook", bridge);
			Session.getActiveSession().onActivityResult(activity, 0xface, Activity.RESULT_OK, null);
			assertTrue(ServicesFixture.await(() -> last().contains("Stub User"), 2000));

			// Two panels, each with url, name and section keys numbered from 1, for example
			// newsstand-panel-1-url, p=1 and P1.
			java.util.Map<String, String> config = new java.util.HashMap<String, String>();
			for (int n = 1; n <= 2; n++) {
				config.put("newsstand-panel-" + n + "-url", fixture.server.url("home/web/panel.html?p=" + n));
				config.put("newsstand-panel-" + n + "-name", "P" + n);
				config.put("newsstand-panel-" + n + "-section", "s" + n);
			}
			ServicesFixture.load(config);
			com.ralsavia.reader.activity.PPHomeActivity home = Robolectric.buildActivity(com.ralsavia.reader.activity.PPHomeActivity.class).setup().visible().get();
			final android.widget.ListView menu = (android.widget.ListView) home.findViewById(com.ralsavia.android.mediaworld.R.id.drawer_menu);
			// The profile name view may not exist until the drawer header is built, so the
			// condition checks it for null before reading it.
			assertTrue(ServicesFixture.await(() -> home.findViewById(com.ralsavia.android.mediaworld.R.id.social_profile_name) != null
					&& "Stub User".equals(((android.widget.TextView) home.findViewById(com.ralsavia.android.mediaworld.R.id.social_profile_name)).getText().toString()), 10000));
			android.widget.TextView name = (android.widget.TextView) home.findViewById(com.ralsavia.android.mediaworld.R.id.social_profile_name);

			// the last row of the sidebar is the logout row
			int last = menu.getAdapter().getCount() - 1;
			// getView builds the row without a convertView, and the click below receives this row
			// with its position used as the id as well.
			View row = menu.getAdapter().getView(last, null, menu);
			assertEquals(home.getString(com.ralsavia.android.mediaworld.R.string.fb_log_out_message),
					((android.widget.TextView) row.findViewById(com.ralsavia.android.mediaworld.R.id.item_text)).getText().toString());
			menu.getOnItemClickListener().onItemClick(menu, row, last, last);

			// After logout, the name view shows the log-in prompt instead of the user's name.
			assertTrue(ServicesFixture.await(() -> home.getString(com.ralsavia.android.mediaworld.R.string.fb_log_in_message).equals(name.getText().toString()), 2000));
			// The menu now has one row fewer, because the logout row is gone and its old position
			// equals the new count.
			assertEquals(last, menu.getAdapter().getCount());
		} finally {
			fixture.stop();
		}
	}
}
