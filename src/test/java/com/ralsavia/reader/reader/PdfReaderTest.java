/*
 * Opens the PDF reader through ReaderTestSupport.open with an issue id and a page, against a stub
 * server started for each test. The tests cover navigation, the saved position, a rotation to a
 * two-page spread, a URL hotspot, double-tap zoom, an out-of-range page and a part that fails.
 * Interaction is by synthetic touches from tap and doubleTap and by clicks on the reader's page
 * buttons. Rendering and page changes can lag, so the tests wait with ReaderTestSupport.waitFor,
 * or idle for a set time, before asserting. The layered test adds its own feed and page-list
 * handlers to the server.
 */
package com.ralsavia.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The PDF reader opened as the app opens an issue: the feed, pages.xml and the PDF come from the
 * stub server, the pages are rendered from the PDF.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReaderTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = ReaderTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensOnItsPageShowsItAndTurnsPages() throws Exception {
		// Opening at page 2 must show page 2 both in the view and in the activity's current page.
		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 2).get();
		PPReaderView view = reader.getReaderView();
		assertEquals(2, view.getPageNumber());
		assertEquals(2, reader.getCurrentPage());

		// the page is drawn from the PDF: its dark block shows once rendered
		ReaderTestSupport.waitFor(() -> TestPdf.darkPixels(ReaderTestSupport.draw(view.getChildAt(1))) > 500, 20000);
		ReaderTestSupport.savePng(ReaderTestSupport.draw(reader.getWindow().getDecorView()), "reader-page-2");

		reader.findViewById(R.id.pdf_reader_next_page).performClick();
		ReaderTestSupport.waitFor(() -> view.getPageNumber() == 3 && reader.getCurrentPage() == 3, 5000);
		reader.findViewById(R.id.pdf_reader_previous_page).performClick();
		ReaderTestSupport.waitFor(() -> view.getPageNumber() == 2 && reader.getCurrentPage() == 2, 5000);
	}

	@Test
	public void aTurnKeepsThePageInATwoPageSpread() throws Exception {
		ActivityController<PPPdfReaderActivity> c = ReaderTestSupport.open("good", 1);
		c.get().findViewById(R.id.pdf_reader_next_page).performClick();
		ReaderTestSupport.waitFor(() -> c.get().getReaderView().getPageNumber() == 2, 5000);
		// Switching to landscape and handing the new configuration to the controller makes the
		// reader lay out a two-page spread; the idle lets any page adjustment settle.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		ReaderTestSupport.waitFor(() -> c.get().getReaderView().isTwoPageSpread(), 5000);
		ReaderTestSupport.idle(300);
		// Page 2 must still be current after the switch, now sharing the screen with another page.
		assertEquals(2, c.get().getReaderView().getPageNumber());
	}

	@Test
	public void thePositionIsSavedAndRestored() throws Exception {
		ActivityController<PPPdfReaderActivity> first = ReaderTestSupport.open("good", 3);
		// The position file lives in the app's Reader directory and can appear shortly after
		// opening, hence the wait.
		File info = new File(RuntimeEnvironment.getApplication().getDir("Reader", 0), "infoReader.json");
		ReaderTestSupport.waitFor(info::exists, 5000);
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8));
		assertEquals("good", saved.getString("READER_INTENT_ISSUE_ID"));
		assertEquals(3, saved.getInt("READER_INTENT_PAGE_NUMBER"));
		first.pause().stop().destroy();

		// opened again without a page, the reader goes back to the saved one
		PPPdfReaderActivity again = ReaderTestSupport.open("good", 0).get();
		assertEquals(3, again.getReaderView().getPageNumber());
	}

	@Test
	public void aTapOnAHotspotOpensItsUrl() {
		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 1).get();
		PPReaderView view = reader.getReaderView();
		RectF page = view.getPageBounds(1);

		// the url hotspot covers the middle of page 1
		tap(view, page.centerX(), page.centerY());
		// The idle gives the tap time to be handled before the started activity is read.
		ReaderTestSupport.idle(500);

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		// The hotspot's URL is the stub server's article page, opened as the data of the started
		// activity.
		assertEquals(server.url("reader/article.html"), opened.getDataString());
	}

	/** Taps twice near the page's top left corner, then lets the zoom run for the given time. */
	private static void doubleTap(PPReaderView view, RectF page, long settleMs) {
		tap(view, page.left + 10, page.top + 10);
		// The 100 ms gap keeps the two taps close enough to count as a double tap.
		ReaderTestSupport.idle(100);
		tap(view, page.left + 10, page.top + 10);
		ReaderTestSupport.idle(settleMs);
	}

	@Test
	public void aDoubleTapZooms() {
		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 1).get();
		PPReaderView view = reader.getReaderView();
		RectF page = view.getPageBounds(1);

		doubleTap(view, page, 1000);

		// The current zoom goes into the message so a failure shows how far it got.
		assertTrue("zoom " + view.getZoom(), view.isZoomed());
	}

	@Test
	public void aDoubleTapZoomsTheLastPageOfAnIssueWithALayer() throws Exception {
		// issue "layered" is "good" with a layer on page 1, whose layout comes after the three pages
		String feed = new String(Files.readAllBytes(new File("stubs/data/reader/good.rss").toPath()), StandardCharsets.UTF_8)
				.replace("@SERVER@", server.url("").replaceAll("/$", "")).replace(">good<", ">layered<")
				.replace("reader/pages.xml", "reader/layered.xml");
		// Three pages of 200 x 300 plus an A entry with the article URL and C set to layer; the
		// feed above has @SERVER@ replaced by the server URL without its trailing slash and points
		// to this list instead of pages.xml.
		String pages = "<pages><P I=\"1\" B=\"0,0,200,300\"/><A V=\"1,50,100,100,100\" U=\""
				+ server.url("reader/article.html") + "\" C=\"layer\"/><P I=\"2\" B=\"0,0,200,300\"/><P I=\"3\" B=\"0,0,200,300\"/></pages>";
		server.handle("/reader/layered.rss", ex -> StubServer.send(ex, 200, feed.getBytes(StandardCharsets.UTF_8)));
		server.handle("/reader/layered.xml", ex -> StubServer.send(ex, 200, pages.getBytes(StandardCharsets.UTF_8)));

		PPPdfReaderActivity reader = ReaderTestSupport.open("layered", 3).get();
		PPReaderView view = reader.getReaderView();
		// Waits for more than the three page children before taking page 3's bounds.
		ReaderTestSupport.waitFor(() -> view.getChildCount() > 3, 5000);
		RectF page = view.getPageBounds(3);

		// A longer settle time than the plain double-tap test: 1500 ms instead of 1000.
		doubleTap(view, page, 1500);

		assertTrue("zoom " + view.getZoom(), view.isZoomed());
		// After the zoom, page 3 is still the current page.
		assertEquals(3, view.getPageNumber());
	}

	@Test
	public void aPageNumberPastTheEndShowsTheLastPage() {
		// Page 9 of a three-page issue is clamped to the last page, in the view and in the
		// activity.
		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 9).get();
		assertEquals(3, reader.getReaderView().getPageNumber());
		assertEquals(3, reader.getCurrentPage());
	}

	@Test
	public void aPartThatFailsLeavesTheBlankPageText() {
		// Issue broken has a part that fails to load; two seconds of idling let the failure be
		// handled.
		PPPdfReaderActivity reader = ReaderTestSupport.open("broken", 1).get();
		ReaderTestSupport.idle(2000);

		final List<String> texts = new ArrayList<String>();
		// A Canvas subclass records every drawText string while still drawing it, so the page's
		// text can be read without examining pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		};
		reader.getReaderView().getChildAt(0).draw(canvas);

		// reader_blankPage is a format string filled with the page number; the text for page 1
		// must be among the strings drawn, and the list is the failure message.
		assertTrue(texts.toString(), texts.contains(String.format(reader.getString(R.string.reader_blankPage), 1)));
	}

	private static void tap(PPReaderView view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up 40 ms apart at the same point make a tap rather than a long press or a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}
}
