/*
 * Opens the PDF reader on the stub server's "good" issue with a fullpage interstitial configured
 * and turns a page. It checks that the interstitial appears in the reader's overlay container
 * showing the configured ad page. It then checks that a fast leftward swipe dispatched to that
 * page's WebView removes it. Every step waits by running the main looper through
 * ReaderTestSupport.waitFor.
 */
package com.ralsavia.reader.reader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a fullpage interstitial configured, turning a page of the PDF reader shows it over the
 * reader (ReaderFragmentAddListener); a horizontal fling over it (OverlayGestureListener) takes
 * it away (ReaderFragmentRemoveListener).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderInterstitialTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// startServer loads a config holding only the feeds URL; this config repeats that URL and
		// adds the interstitial page and a count of 2.
		server = ReaderTestSupport.startServer();
		JSONObject config = new JSONObject();
		config.put("feeds-url", server.url("reader/{issueId}.rss"));
		config.put("advertising-interstitial-fullpage-url", "ads/fullpage.html");
		config.put("advertising-interstitial-fullpage-count", "2");
		AppConfiguration.getInstance().loadFromJson(config.toString());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Gives null while no fragment sits in the overlay container.
	 */
	private static Fragment overlay(PPPdfReaderActivity reader) {
		return reader.getSupportFragmentManager().findFragmentById(R.id.interstitial_overlay_container);
	}

	@Test
	public void pageTurnShowsTheInterstitialAndAFlingTakesItAway() throws Exception {
		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 1).get();
		// The page turn comes only after the app's ad cache reports ready.
		ReaderTestSupport.waitFor(() -> PPApplication.getInstance().getAdCache() != null
				&& PPApplication.getInstance().getAdCache().isReady(), 5000);
		reader.findViewById(R.id.pdf_reader_next_page).performClick();
		ReaderTestSupport.waitFor(() -> reader.isInterstitialShowing(), 5000);
		WebPanelFragment panel = (WebPanelFragment) overlay(reader);
		assertTrue(panel.getPanelUrl().endsWith("/ads/fullpage.html"));

		// a quick fling to the left over the interstitial's page
		long t = SystemClock.uptimeMillis();
		View web = panel.getView();
		// Follows the first child at each level down to the WebView; a view on that path that is
		// neither a ViewGroup nor a WebView would end in a ClassCastException.
		while (!(web instanceof WebView)) {
			web = ((ViewGroup) web).getChildAt(0);
		}
		// The three events move 300 pixels to the left within 20 ms of event time, with no
		// vertical change.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 300, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
		// The reader's flag and the fragment's removal are waited on together, and the removal is
		// then asserted on its own.
		ReaderTestSupport.waitFor(() -> !reader.isInterstitialShowing() && overlay(reader) == null, 5000);
		assertNull(overlay(reader));
	}
}
