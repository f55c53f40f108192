package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
	private final List<String> results = new ArrayList<String>();

	private final ShareTextListener textListener = new ShareTextListener() {
		public void onSuccess(String activity) { results.add("ok " + activity); }
		public void onError(String message) { results.add("error " + message); }
	};

	@Before
	public void setUp() {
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
		String link = "mailto:?subject=Read&body=Good%20read";
		PPApplication.getInstance().getServiceHandle("mail").shareText(activity, link, textListener);

		ServicesFixture.awaitQuietly(200);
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

	private String last() {
		return answers.isEmpty() ? "" : answers.get(answers.size() - 1);
	}

	@Test
	public void facebookLoginAndLogoutChangeTheLoginStatus() throws Exception {
		PPApplication.openUrlWithCallback(activity, "ralsavia://login/facebook", bridge);
		// the login screen comes back accepted, and the activity hands the result to the session
		Session.getActiveSession().onActivityResult(activity, 0xface, Activity.RESULT_OK, null);
		assertTrue(ServicesFixture.await(() -> last().contains("Stub User"), 2000));

		PPApplication.openUrlWithCallback(activity, "ralsavia://loginStatus/facebook", bridge);
		assertTrue(ServicesFixture.await(() -> answers.size() == 2, 2000));
		assertTrue(last(), last().startsWith("ok ") && last().contains("\"platform\":\"facebook\""));

		PPApplication.openUrlWithCallback(activity, "ralsavia://logout/facebook", bridge);
		assertTrue(last(), last().startsWith("ok ") && last().contains("success"));

		PPApplication.openUrlWithCallback(activity, "ralsavia://loginStatus/facebook", bridge);
		assertTrue(ServicesFixture.await(() -> answers.size() == 4, 2000));
		assertTrue(last(), last().startsWith("error "));
	}

	@Test
	public void cancelledFacebookLoginReportsAnError() throws Exception {
		PPApplication.openUrlWithCallback(activity, "ralsavia://login/facebook", bridge);

		// the login screen comes back cancelled
		Session.getActiveSession().onActivityResult(activity, 0xface, Activity.RESULT_CANCELED, null);

		assertEquals(1, answers.size());
		assertTrue(last(), last().startsWith("error ") && last().contains("CLOSED_LOGIN_FAILED"));
	}
}
