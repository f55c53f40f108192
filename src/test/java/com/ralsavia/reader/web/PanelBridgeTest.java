package com.ralsavia.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Gap commands from a web panel (the in-app browser's page): the lifecycle commands reach the
 * hosting activity (a GapResolver) and the web resource commands the panel's download listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelBridgeTest {

	/**
	 * Searches depth-first with children in index order, and returns null when the tree holds no
	 * WebView.
	 */
	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String send(WebView webView, String command) {
		// Every command names ok and ko as its callbacks, so a success reads javascript:ok(...).
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ralsavia://gap/" + command + "/ok/ko");
		// The answer is read before idling; anything that idling loads shows up in the next
		// getLastLoadedUrl instead.
		String answer = shadowOf(webView).getLastLoadedUrl();
		shadowOf(Looper.getMainLooper()).idle();
		return answer;
	}

	@Test
	public void lifecycleAndResourceCommandsReachThePanelHost() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:9/page.html#ppbt=browser"));
		PPBrowserActivity browser = Robolectric.buildActivity(PPBrowserActivity.class, intent).setup().visible().get();
		// Idles once so the activity's views exist before the search.
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = find(browser.getWindow().getDecorView());
		assertNotNull(webView);
		// The lifecycle events, in the order an activity passes through them.
		for (String event : new String[] {"created", "initialized", "started", "resumed", "paused", "stopped"}) {
			assertEquals(event, "javascript:ok();", send(webView, event));
			if (event.equals("initialized")) {
				// the host hands "initialized" to the panel, which fires the page's onCreate
				assertTrue(shadowOf(webView).getLastLoadedUrl().contains("Ralsavia.onCreate()"));
			}
		}
		assertEquals("javascript:ok();", send(webView, "onPageChange/1/2"));
		assertEquals("javascript:ok();", send(webView, "notifyResourceUpdate/" + Uri.encode("http://127.0.0.1:9/a.json")));
		assertEquals("javascript:ok();", send(webView, "invalidateResource/" + Uri.encode("http://127.0.0.1:9/a.json")));
		assertEquals("javascript:ok();", send(webView, "invalidateAllResources"));
		// The resource URL and a JSON array of dependent URLs, each URI-encoded as a single path
		// segment.
		assertEquals("javascript:ok();", send(webView, "invalidateResourceOn/" + Uri.encode("http://127.0.0.1:9/a.json")
				+ "/" + Uri.encode("[\"http://127.0.0.1:9/b.json\"]")));

		// a resource the page asks for is downloaded and the answer names it
		StubServer server = new StubServer(new File("stubs/data")).start();
		try {
			String answer = send(webView, "getResource/" + Uri.encode(server.url("web/cached.txt")));
			// Polls up to 250 times, 20 ms apart, for about 5 seconds in all, idling the looper
			// each time so the answer from the finished download gets loaded.
			for (int i = 0; i < 250 && !answer.startsWith("javascript:ok("); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				answer = shadowOf(webView).getLastLoadedUrl();
			}
			// The answer is a quoted string that names the resource.
			assertTrue(answer, answer.startsWith("javascript:ok(\""));
		} finally {
			server.stop();
		}
	}
}
