/*
 * Checks the Twitter code against a local StubServer. setUp registers a handler that answers
 * statuses/update.json with a tweet object, then points twitter4j's REST base URL at the server's
 * twitter/ path through a system property. tearDown clears that property and stops the server.
 * Each test stores an OAuth token and secret in the PPTwitterPreferences preferences of a bare
 * activity, runs the Twitter code, and polls with ServicesFixture.await until a listener has
 * recorded its outcome as a string.
 */
package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareTextListener;
import com.ralsavia.reader.social.twitter.TweetTask;
import com.ralsavia.reader.social.twitter.TwitterSocialPlatformHelper;
import com.ralsavia.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A tweet of a logged-in user is posted through twitter4j, which its configuration points at the
 * stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * A new fixture is made for each test in setUp and stopped in tearDown; its server records
	 * every request, and the first test inspects them.
	 */
	private ServicesFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new ServicesFixture();
		fixture.server.handle("/twitter/statuses/update.json", ex -> {
			// The reply carries the fields of a posted status, including a user with its own
			// created_at, so the client can read it as a tweet.
			byte[] body = ("{\"created_at\":\"Mon Dec 14 01:00:00 +0000 2026\",\"id\":1,\"id_str\":\"1\",\"text\":\"ok\","
					+ "\"user\":{\"id\":2,\"name\":\"Reader\",\"screen_name\":\"reader\",\"created_at\":\"Mon Dec 14 01:00:00 +0000 2026\"}}")
					.getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "application/json");
			// The exact body length is sent as the response length, and close ends the exchange,
			// so the client gets a complete reply.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		System.setProperty("twitter4j.restBaseURL", fixture.server.url("twitter/"));
	}

	@After
	public void tearDown() {
		// The property is cleared so later tests in the same JVM do not send twitter4j calls to a
		// server that has been stopped.
		System.clearProperty("twitter4j.restBaseURL");
		fixture.stop();
	}

	@Test
	public void tweetReachesTheServer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// commit writes synchronously, so the tokens are stored before the task reads them.
		activity.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE).edit()
				.putString("TWITTER_OAUTH_TOKEN", "token").putString("TWITTER_OAUTH_SECRET", "secret").commit();
		final List<String> results = new ArrayList<String>();

		// The third argument, item1, is what onSuccess hands back, as the "ok item1" assertion
		// shows; the listener records either outcome so a failure shows the error text.
		new TweetTask(activity, "Good read http://example.invalid/a", "item1", new ShareTextListener() {
			public void onSuccess(String id) { results.add("ok " + id); }
			public void onError(String message) { results.add("error " + message); }
		}).execute();

		assertTrue(ServicesFixture.await(() -> !results.isEmpty(), 5000));
		assertEquals("ok item1", results.get(0));
		boolean posted = false;
		// posted is OR-ed over all requests, so any single matching request is enough; the body is
		// form-encoded, so only the tweet's first word is matched, before its encoded space.
		for (StubServer.Request r : fixture.server.requests()) {
			posted |= r.path.endsWith("/statuses/update.json") && r.body.contains("status=Good");
		}
		assertTrue(fixture.server.requests().toString(), posted);
	}

	@Test
	public void aLoginStatusWhoseUserCannotBeFetchedReportsAnError() throws Exception {
		// the stored tokens pass the credentials check, but the user lookup is refused
		fixture.server.handle("/twitter/account/verify_credentials.json", ex -> {
			byte[] body = "{\"id\":2,\"name\":\"Reader\",\"screen_name\":\"reader\",\"created_at\":\"Mon Dec 14 01:00:00 +0000 2026\"}".getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE).edit()
				.putString("TWITTER_OAUTH_TOKEN", "2-token").putString("TWITTER_OAUTH_SECRET", "secret").commit();
		final List<String> results = new ArrayList<String>();
		ShareFailureListener listener = new ShareFailureListener() {
			public void onSuccess(JSONObject result) { results.add("ok " + result); }
			public void onError(JSONObject result) { results.add("error " + result); }
		};
		// login and loginStatus share one listener; only the first recorded result is checked, and
		// it must be the error object.
		TwitterSocialPlatformHelper helper = new TwitterSocialPlatformHelper();
		helper.login(activity, listener);
		helper.loginStatus(activity, listener);

		assertTrue(ServicesFixture.await(() -> !results.isEmpty(), 5000));
		assertEquals("error {\"result\":\"error\"}", results.get(0));
	}
}
