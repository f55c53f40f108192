package com.ralsavia.reader.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPWebActivity;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.stubs.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The stub server with this area's data, a configuration loaded the way the app loads it, and the
 * app singletons of this area reset between tests.
 */
final class ServicesFixture {

	final StubServer server;

	ServicesFixture() throws Exception {
		// The path is relative to the working directory. Each fixture starts its own server, and
		// stop() must end it.
		server = new StubServer(new File("stubs/data")).start();
	}

	static void load(Map<String, String> config) {
		// The map becomes one flat JSON object of strings, so flags and numbers arrive as text,
		// e.g. "true".
		AppConfiguration.getInstance().loadFromJson(new JSONObject(config).toString());
	}

	/** Clears a static singleton field, so the next getInstance builds it again. */
	static void reset(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		// The field is static, so the target is null. A renamed field makes getDeclaredField throw
		// NoSuchFieldException.
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds or the time runs out. */
	static boolean await(Callable<Boolean> condition, long timeoutMs) throws Exception {
		return com.ralsavia.reader.Launcher.await(condition, timeoutMs);
	}

	static void awaitQuietly(long ms) {
		try {
			// The condition never holds, so this just runs the looper for the full ms.
			await(() -> false, ms);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A web page of the app, whose ralsavia://gap calls go to its own WebViewClient. */
	static WebView page() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/page.html"));
		return (WebView) Robolectric.buildActivity(PPWebActivity.class, intent).setup().get().findViewById(R.id.web_view);
	}

	/** The page's call ralsavia://gap/command/arg/ok/ko; returns the javascript: answer it got. */
	static String gap(WebView page, String command, String arg) throws Exception {
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"ralsavia://gap/" + command + "/" + Uri.encode(arg) + "/ok/ko");
		// The wait's result is ignored: on timeout the last URL is returned anyway, and the
		// caller's assertion fails on it.
		await(() -> Shadows.shadowOf(page).getLastLoadedUrl().matches("javascript:(ok|ko)\\(.*"), 5000);
		return Shadows.shadowOf(page).getLastLoadedUrl();
	}

	void stop() {
		server.stop();
	}
}
