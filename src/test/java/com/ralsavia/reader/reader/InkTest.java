package com.ralsavia.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.ink.Stroke;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.stroke.shape.EraserPen;
import com.ralsavia.reader.view.PPPageView;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.stubs.StubServer;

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

/**
 * Ink on the PDF reader's pages, with the drawing tools and colours of the configuration: strokes
 * drawn, erased, undone and redone with two fingers, and kept in the strokes files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InkTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = ReaderTestSupport.startServer();
		AppConfiguration.getInstance().loadFromJson("{\"feeds-url\":\"" + server.url("reader/{issueId}.rss") + "\","
				+ "\"drawing-tools\":\"move, draw, color, outline, erase\",\"drawing-colors\":\"#000000, #FF0000\"}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aStrokeIsDrawnSavedAndErased() throws Exception {
		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 1).get();
		PPReaderView view = reader.getReaderView();
		PPPageView page = (PPPageView) view.getChildAt(0);

		ReaderTestSupport.waitFor(() -> TestPdf.darkPixels(ReaderTestSupport.draw(page)) > 500, 20000);

		tool(reader, 1); // draw, in the last colour of the configuration (red)
		drawAcross(view);
		assertEquals(1, page.getStrokes().size());
		String saved = new String(Files.readAllBytes(reader.getFileStreamPath("good-1").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("<Path Data=\"M"));
		assertTrue(redPixels(ReaderTestSupport.draw(page)) > 100);
		ReaderTestSupport.savePng(ReaderTestSupport.draw(reader.getWindow().getDecorView()), "reader-ink-stroke");

		tool(reader, 4); // erase
		drawAcross(view);
		for (Stroke s : page.getStrokes()) {
			assertTrue(s instanceof EraserPen);
		}
		assertEquals(0, redPixels(ReaderTestSupport.draw(page)));
	}

	@Test
	public void twoFingersUndoAndRedo() {
		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 1).get();
		PPReaderView view = reader.getReaderView();
		PPPageView page = (PPPageView) view.getChildAt(0);
		tool(reader, 1);
		drawAcross(view);
		Stroke stroke = page.getStrokes().get(0);

		// the middle of the two fingers sweeps along a curve, one way for undo and back for redo
		twoFingerSweep(view, 12, 319f, true);
		assertTrue(page.getStrokes().isEmpty());

		twoFingerSweep(view, 10, 241f, false);
		assertEquals(1, page.getStrokes().size());
		assertTrue(page.getStrokes().get(0) == stroke);
	}

	@Test
	public void savedStrokesComeBackWithThePage() {
		ActivityController<PPPdfReaderActivity> first = ReaderTestSupport.open("good", 1);
		tool(first.get(), 1);
		drawAcross(first.get().getReaderView());
		first.pause().stop().destroy();

		PPPdfReaderActivity again = ReaderTestSupport.open("good", 1).get();
		PPPageView page = (PPPageView) again.getReaderView().getChildAt(0);
		assertEquals(1, page.getStrokes().size());
	}

	@Test
	public void anUnreadableStrokesFileOpensThePageWithoutStrokes() throws Exception {
		File strokes = RuntimeEnvironment.getApplication().getFileStreamPath("good-1");
		strokes.getParentFile().mkdirs();
		Files.write(strokes.toPath(), "<Canvas><Path Data=".getBytes(StandardCharsets.UTF_8));

		PPPdfReaderActivity reader = ReaderTestSupport.open("good", 1).get();
		PPPageView page = (PPPageView) reader.getReaderView().getChildAt(0);
		assertTrue(page.getStrokes().isEmpty());
		assertFalse(reader.isFinishing());
	}

	private static int redPixels(Bitmap b) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				if (((c >> 16) & 0xff) > 180 && ((c >> 8) & 0xff) < 100 && (c & 0xff) < 100) {
					n++;
				}
			}
		}
		return n;
	}

	private static void tool(PPPdfReaderActivity reader, int index) {
		LinearLayout tools = (LinearLayout) reader.findViewById(R.id.pdf_reader_tools);
		tools.getChildAt(index).performClick();
	}

	/** One finger from the top left quarter of page 1 to its bottom right quarter. */
	private static void drawAcross(PPReaderView view) {
		RectF p = view.getPageBounds(1);
		float x0 = p.left + p.width() / 4, y0 = p.top + p.height() / 4;
		float x1 = p.right - p.width() / 4, y1 = p.bottom - p.height() / 4;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
		ReaderTestSupport.idle(100);
	}

	/**
	 * Two fingers 80 px apart, their middle moving 30 px a step along y = 300 + 0.003 (x - c)^2
	 * from x = 100 (or back towards it).
	 */
	private static void twoFingerSweep(PPReaderView view, int steps, float c, boolean backwards) {
		long t = SystemClock.uptimeMillis();
		float[][] mids = new float[steps + 4][];
		for (int i = 0; i < mids.length; i++) {
			// four first moves without travel let the gesture be told apart first
			int k = Math.max(0, i - 4);
			float x = 100 + 30 * (backwards ? steps - 1 - Math.min(k, steps - 1) : Math.min(k, steps - 1));
			mids[i] = new float[] {x, 300 + 0.003f * (x - c) * (x - c)};
		}
		float[] m = mids[0];
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, m[0] - 40, m[1], 0));
		view.dispatchTouchEvent(two(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), m));
		for (int i = 0; i < mids.length; i++) {
			view.dispatchTouchEvent(two(t, t + 20 + i * 16, MotionEvent.ACTION_MOVE, mids[i]));
		}
		m = mids[mids.length - 1];
		view.dispatchTouchEvent(two(t, t + 400, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), m));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, m[0] - 40, m[1], 0));
		ReaderTestSupport.idle(100);
	}

	private static MotionEvent two(long down, long time, int action, float[] mid) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = mid[0] + (i == 0 ? -40 : 40);
			coords[i].y = mid[1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
