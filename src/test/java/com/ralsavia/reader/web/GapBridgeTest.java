package com.ralsavia.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.Session;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPWebActivity;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.intro.ToStubServer;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ProxySelector;
import java.util.stream.Collectors;

/**
 * The page's calls into the app: each ralsavia://gap URL is handed to the web activity's own
 * WebViewClient, as the WebView does, and the javascript: answer the app loads is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class GapBridgeTest {

	/**
	 * Both are rebuilt in setUp for each test; send and await read the web view's shadow for the
	 * answer.
	 */
	private WebView webView;
	private PPWebActivity activity;

	@Before
	public void setUp() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/page.html"));
		activity = Robolectric.buildActivity(PPWebActivity.class, intent).setup().get();
		// The bridge is reached only through this view's WebViewClient, so send needs the view the
		// activity itself created.
		webView = (WebView) activity.findViewById(R.id.web_view);
	}

	/** Sends gap/<command>/<args...>/ok/ko and returns the last URL the web view was given. */
	private String send(String command, String... args) {
		// Each argument is percent-encoded with Uri.encode, so slashes inside file paths and URLs
		// stay within one path segment; for example "/a/b" goes out as "%2Fa%2Fb".
		StringBuilder url = new StringBuilder("ralsavia://gap/").append(command);
		for (String arg : args) {
			url.append('/').append(Uri.encode(arg));
		}
		// "ok" and "ko" name the page's callbacks, which is why answers come back as
		// javascript:ok(...) or javascript:ko(...).
		url.append("/ok/ko");
		// This is the call a WebView makes on navigation; idling the main looper afterwards runs
		// anything the command posted, so answers produced on the main thread are already loaded
		// when getLastLoadedUrl is read.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url.toString());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Waits (running the main looper) until an answer for the page arrives. */
	private String answer(String command, String... args) throws InterruptedException {
		return await(send(command, args));
	}

	private String await(String last) throws InterruptedException {
		// The loop polls at most 250 times, 20 ms apart, about 5 seconds, and stops once the last
		// URL starts with javascript:o or javascript:k, a call to ok or ko. Other javascript: URLs
		// keep it waiting, and await("") always polls at least once. On timeout it returns
		// whatever was loaded last, so the caller's assertion shows it.
		for (int i = 0; i < 250 && !last.startsWith("javascript:o") && !last.startsWith("javascript:k"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			last = shadowOf(webView).getLastLoadedUrl();
		}
		return last;
	}

	@Test
	public void metaCommandsAnswerAndOpenUrls() {
		// isMethodSupported answers with true or false as a quoted string, not as a JSON boolean.
		assertEquals("javascript:ok(\"true\");", send("isMethodSupported", "getState"));
		assertTrue(send("getState").startsWith("javascript:ok({"));
		// The #ppbt=safari fragment is dropped from the URL the view intent opens, as the data
		// string assertion below shows, and the command answers ok with no value.
		assertEquals("javascript:ok();", send("openUrl", "http://127.0.0.1:9/page.html#ppbt=safari"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1:9/page.html", started.getDataString());
	}

	@Test
	public void fileCommandsWriteAndReadBack() {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
		assertEquals("javascript:ok();", send("writeFile", file.getAbsolutePath(), "hello"));
		assertTrue(file.exists());
		assertEquals("javascript:ok(\"hello\");", send("readFile", file.getAbsolutePath()));
		// A path that does not exist gets ko with the "File not found" message rather than an
		// empty ok.
		assertEquals("javascript:ko(\"File not found\");", send("readFile", file.getAbsolutePath() + ".missing"));
		// paths outside the files folder are neither written nor read
		File outside = new File(RuntimeEnvironment.getApplication().getFilesDir(), "../outside.txt");
		assertEquals("javascript:ko(\"Error writing file\");", send("writeFile", outside.getPath(), "hello"));
		assertFalse(outside.exists());
		// The preferences file lies next to files/ and is made to exist by committing a
		// preference, yet reading it still answers "File not found".
		File prefs = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "shared_prefs/Ralsavia.xml");
		RuntimeEnvironment.getApplication().getSharedPreferences("Ralsavia", 0).edit().putString("plist", "x").commit();
		assertTrue(prefs.exists());
		assertEquals("javascript:ko(\"File not found\");", send("readFile", prefs.getPath()));
	}

	@Test
	public void dialogCommandsShowTheDialogAndAnswerTheButton() {
		send("alert", "Saved", "Title", "OK");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:ok();", shadowOf(webView).getLastLoadedUrl());

		// The button labels are passed as one comma-separated argument; pressing the positive
		// button of this three-label confirm answers the quoted string "3".
		send("confirm", "Sure?", "Title", "No,Maybe,Yes");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:ok(\"3\");", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void favouriteCommandsStoreListAndRemove() {
		String item = "{\"uniqueId\":\"a1\",\"title\":\"First\",\"imageUrl\":\"\"}";
		assertEquals("javascript:ok();", send("saveBookmark", item));
		assertTrue(send("getBookmarks").contains("\"uniqueId\":\"a1\""));
		// removeBookmark takes only the uniqueId, not the whole item that was saved.
		assertEquals("javascript:ok();", send("removeBookmark", "a1"));
		assertFalse(send("getBookmarks").contains("a1"));
	}

	@Test
	public void cacheCommandsFetchAUrlAndKeepTheArchive() throws Exception {
		// The server is built on the stubs/data folder, from which web/cached.txt, web/issue.rss
		// and reader/pages.xml are requested.
		StubServer server = new StubServer(new File("stubs/data")).start();
		try {
			String answer = answer("getCachedUrl", server.url("web/cached.txt"));
			assertTrue(answer, answer.startsWith("javascript:ok("));
			// "javascript:ok(" is 14 characters, and the last two are ");", so the substring is
			// the quoted JSON string. Wrapping it in brackets lets JSONArray unescape it into the
			// cached file's path.
			String path = new JSONArray("[" + answer.substring(14, answer.length() - 2) + "]").getString(0);
			assertEquals("cached page\n", PPUtilities.readFileContents(path));

			// feeds-url points at the stub's issue.rss for the archive, metadata, page and delete
			// commands that follow.
			AppConfiguration.getInstance().loadFromJson("{\"feeds-url\":\"" + server.url("web/issue.rss") + "\"}");
			PPApplication.getInstance().getIssueArchive().insertIssue("mag", "good", "Magazine", "Issue good");
			assertTrue(answer("getArchivedIssues").contains("\"issueId\":\"good\""));
			// the metadata the feed names, once cached, and a page image already cached
			answer("getCachedUrl", server.url("reader/pages.xml"));
			assertTrue(answer("getIssueMetadata", "mag", "good").startsWith("javascript:ok(\""));
			// buildCacheKey gets 300 then 200 while the command is sent "200" then "300"; the file
			// created here must be the exact path that getCachedPageUrl answers with.
			File page = ResourceCache.getInstance().getIssueFile(
					PdfCache.getInstance().buildCacheKey("mag", "good", 1, 300, 200, null), new Issue("mag", "good"));
			page.getParentFile().mkdirs();
			// createNewFile returning true also shows no page file was there before the test made
			// one.
			assertTrue(page.createNewFile());
			assertEquals("javascript:ok(" + JSONObject.quote(page.getAbsolutePath()) + ");",
					answer("getCachedPageUrl", "mag", "good", "1", "200", "300"));
			// the delete reloads the feed and names each page's cached image in the size for this
			// screen, so the feed gives one near it (as the publisher's feeds do)
			assertEquals("javascript:ok();", answer("deleteArchivedIssue", "mag", "good"));
			// Beyond the ok answer, the issue must really be gone from the archive.
			assertFalse(PPApplication.getInstance().getIssueArchive().hasIssue("mag", "good"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void anUncachedPageComesFromThePagesService() throws Exception {
		StubServer server = new StubServer(new File("stubs/data")).start();
		// The handler answers every request under /pages/ with the four bytes "page".
		server.handle("/pages/", ex -> StubServer.send(ex, 200, "page".getBytes("UTF-8")));
		// ToStubServer.install sets a ProxySelector toward the stub server and returns the
		// previous default, which the finally block puts back for later tests.
		ProxySelector previous = ToStubServer.install(server.url(""));
		try {
			assertTrue(answer("getCachedPageUrl", "mag", "fresh", "2", "200", "300").startsWith("javascript:ok("));
			// The first request shows issue and page taken from the arguments as
			// /pages/mag/fresh/2; the two size arguments do not appear in the path.
			assertEquals("/pages/mag/fresh/2", server.requests().get(0).path);
		} finally {
			ProxySelector.setDefault(previous);
			server.stop();
		}
	}

	@Test
	public void analyticsAndAdCommandsAnswer() throws Exception {
		assertEquals("javascript:ok();", send("trackEvent", "open", "home"));
		assertEquals("javascript:ok();", send("trackState", "home", "{\"page\":\"1\"}"));
		assertEquals("javascript:ok();", send("trackAction", "tap", "{\"id\":\"2\"}"));
		assertEquals("javascript:ok();", send("onAdStart", "ad", "banner"));
		assertEquals("javascript:ok();", send("advReady"));

		StubServer server = new StubServer(new File("stubs/data")).start();
		try {
			// the ad cache holds the request until the configuration (here without an ad loader) is in
			assertFalse(send("getCachedAdvUrl", server.url("web/cached.txt")).startsWith("javascript:ok("));
			AppConfiguration.getInstance().loadFromJson("{\"feeds-url\":\"" + server.url("web/issue.rss") + "\"}");
			// await("") starts from an empty URL, which matches neither prefix, so it waits for
			// the held getCachedAdvUrl answer once the configuration is loaded.
			assertTrue(await("").startsWith("javascript:ok(\""));
		} finally {
			server.stop();
		}
	}

	@Test
	public void priceAndPushCommandsAnswerThroughTheirBackEnds() throws Exception {
		// a new process has no billing service yet (another test's may still be in the static)
		ReflectionHelpers.setStaticField(BillingService.class, "instance", null);
		// the app store stand-in has no billing: the code's error answer
		assertEquals("javascript:ko(\"Not Supported\");", answer("getProductPrice", "com.example.issue1"));
		// no push service configured
		assertEquals("javascript:ok({\"result\":\"error\"});", answer("registerForPushNotifications", "{}"));
		// This command answers at once, so send is enough and no waiting is needed.
		assertTrue(send("getRegisteredPushNotifications").contains("\"no data\""));
	}

	@Test
	public void pushRegistrationIsPostedAndTheLastAcceptedOneAnswered() throws Exception {
		StubServer server = new StubServer(new File("stubs/data")).start();
		try {
			// A one-element array lets the handler lambda read a status the test changes between
			// registrations.
			int[] status = {200};
			server.handle("/push", ex -> StubServer.send(ex, status[0], new byte[0]));
			AppConfiguration.getInstance().loadFromJson("{\"push-notification-custom-service-url\":\"" + server.url("push") + "\"}");
			String first = "{\"token\":\"tok-7\",\"topics\":[\"sport\",\"weather\"]}", second = "{\"token\":\"tok-8\",\"topics\":[\"news\"]}";
			assertEquals("javascript:ok({\"result\":\"success\"});", answer("registerForPushNotifications", first));
			// 201 must count as success too; the 500 that follows must give the error result.
			status[0] = 201;
			assertEquals("javascript:ok({\"result\":\"success\"});", answer("registerForPushNotifications", second));
			status[0] = 500;
			assertEquals("javascript:ok({\"result\":\"error\"});", answer("registerForPushNotifications", "{\"token\":\"tok-9\"}"));
			// The server saw all three bodies exactly as sent and in order, including the one it
			// rejected.
			assertEquals("[" + first + ", " + second + ", {\"token\":\"tok-9\"}]", server.requests().stream().map(r -> r.body).collect(Collectors.toList()).toString());
			// After the rejected tok-9, the stored registration is still the second one, so a
			// failed post does not replace it.
			assertEquals("javascript:ok({\"result\":\"success\",\"data\":" + second + "});", send("getRegisteredPushNotifications"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void socialCommandsLogInAndOutAndShare() throws Exception {
		assertTrue(answer("getLoginStatus", "facebook").startsWith("javascript:ko("));
		// the login screen opens; its result answers the page
		send("login", "facebook");
		// The test completes the login itself by handing the active Facebook session an activity
		// result with request code 0xface and RESULT_OK.
		Session.getActiveSession().onActivityResult(activity, 0xface, Activity.RESULT_OK, null);
		// Waiting from an empty URL catches the login answer, which carries the user's name.
		assertTrue(await("").contains("Stub User"));
		assertTrue(answer("getLoginStatus", "facebook").contains("\"platform\":\"facebook\""));
		assertEquals("javascript:ok({\"platform\":\"facebook\",\"result\":\"success\"});", answer("logout", "facebook"));
		assertEquals("javascript:ok({\"result\":\"success\"});", answer("share", "http://127.0.0.1:9/a.html", "Look"));
		// share answers success once it has started a chooser activity.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void accountCommandsKeepTheUser() {
		assertEquals("javascript:ok();", send("setUser", "{\"name\":\"Ann\"}"));
		assertTrue(send("getUser").contains("\"result\":\"success\""));
		assertEquals("javascript:ok();", send("removeUser"));
		assertTrue(send("getUser").contains("no user found"));
		// isSubscribed answers ko with this message here, not a result object.
		assertEquals("javascript:ko(\"RCS billing not supported\");", send("isSubscribed"));
	}

	@Test
	public void positioningCommandsNeedAFolioWebView() {
		// The prepare commands answer with a position string starting "{width: " even here, while
		// the go commands answer a bare ko.
		assertTrue(send("prepareFullscreen").startsWith("javascript:ok(\"{width: "));
		assertTrue(send("prepareInline").startsWith("javascript:ok(\"{width: "));
		assertEquals("javascript:ko();", send("goFullscreen"));
		assertEquals("javascript:ko();", send("goInline"));
	}

	@Test
	public void prepareInlineBeforeAnyFullscreenAnswersTheCurrentPosition() {
		assertTrue(send("prepareInline").startsWith("javascript:ok(\"{width: "));
	}

	@Test
	public void anUnknownCommandGetsNoAnswerAndIsReportedUnsupported() {
		// An unknown command gets neither ok nor ko: the last URL loaded is the ready-flag script,
		// so the page's callbacks are not called.
		assertEquals("javascript:Ralsavia.gap.ready = true;", send("noSuchCommand", "x"));
		assertEquals("javascript:ok(\"false\");", send("isMethodSupported", "noSuchCommand"));
	}

	@Test
	public void missingArgumentsGetTheFailureCallback() {
		// readFile sent with no path cannot parse its arguments, and ko gets this message.
		assertEquals("javascript:ko(\"Error parsing arguments\");", send("readFile"));
	}
}
