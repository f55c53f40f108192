package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareTextListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels reached through PPApplication: the system share opens a chooser with the text,
 * the mail share a mail intent, and a Facebook login the user cancels reports an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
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

	@Test
	public void cancelledFacebookLoginReportsAnError() throws Exception {
		final List<JSONObject> errors = new ArrayList<JSONObject>();
		PPApplication.getInstance().getServiceHandle("facebook").attachFailureListener(activity, new ShareFailureListener() {
			public void onSuccess(JSONObject result) {}
			public void onError(JSONObject result) { errors.add(result); }
		});

		// the login screen comes back cancelled, and the activity hands the result to the session
		Session.getActiveSession().onActivityResult(activity, 0xface, Activity.RESULT_CANCELED, null);

		assertEquals(1, errors.size());
		assertEquals("error", errors.get(0).getString("result"));
		assertEquals("CLOSED_LOGIN_FAILED", errors.get(0).getString("error"));
	}
}
