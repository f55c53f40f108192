package com.ralsavia.reader.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import android.view.View;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The stub server with the reader's test issues, and the PDF reader opened as the app opens it. */
final class ReaderTestSupport {

	private ReaderTestSupport() {
	}

	/** Serves stubs/data/reader/ (feeds "good" and "broken", pages.xml) and a 3-page PDF made here. */
	static StubServer startServer() throws IOException {
		StubServer server = new StubServer(new File("stubs/data")).start();
		// Three 200×300 pages, matching the page count that open() waits for.
		final byte[] pdf = TestPdf.make(200, 300, 200, 300, 200, 300);
		server.handle("/reader/issue.pdf", ex -> {
			ex.getResponseHeaders().add("Content-Type", "application/pdf");
			ex.sendResponseHeaders(200, pdf.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(pdf);
			}
		});
		// Tests that need more settings load a full configuration after this call, repeating
		// feeds-url.
		AppConfiguration.getInstance().loadFromJson("{\"feeds-url\":\"" + server.url("reader/{issueId}.rss") + "\"}");
		return server;
	}

	/** Starts the reader through PPApplication.startPdfReaderActivity and waits for its issue. */
	static ActivityController<PPPdfReaderActivity> open(String issueId, int page) {
		Application app = RuntimeEnvironment.getApplication();
		// The started activity is only recorded, not launched. It is then built by hand from the
		// same intent.
		PPApplication.startPdfReaderActivity(app, "mag", issueId, page);
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<PPPdfReaderActivity> c = Robolectric.buildActivity(PPPdfReaderActivity.class, intent);
		c.setup().visible();
		// Every issue opened this way must have three pages, with at least three child views laid
		// out, within 15 s.
		waitFor(() -> c.get().getReaderView().getChildCount() >= 3 && c.get().getPageCount() == 3, 15000);
		idle(300);
		return c;
	}

	/** Runs the main looper (advancing its clock) until the condition holds. */
	static void waitFor(BooleanSupplier condition, long timeoutMs) {
		// The deadline runs on wall clock, while idle() moves only the looper's clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set while the loop goes on until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("condition not met in " + timeoutMs + " ms", condition.getAsBoolean());
	}

	/**
	 * Runs the main looper for ms of its clock, 10 ms at a time. The reader's animations post
	 * themselves again until their scroller ends, so the clock has to move between the runs.
	 */
	static void idle(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long t = 0; t < ms; t += 10) {
			// At most 500 tasks per 10 ms slice, so a task that posts itself again at once cannot
			// spin forever.
			for (int n = 0; n < 500 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		}
	}

	static Bitmap draw(View view) {
		// At least 1×1, since a bitmap of zero width or height cannot be created before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static File savePng(Bitmap bitmap, String name) throws IOException {
		// Relative to the working directory.
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
