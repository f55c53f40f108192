/*
 * Renders PDFs built by TestPdf (pages of 200x300, 400x200 and 200x300 points) under Robolectric's
 * native graphics, once through PdfEngine directly and once through PdfCache reading a page from a
 * file. Sizes are checked in points and bitmaps by pixel size. Bitmaps are also checked by
 * counting the dark pixels of the block TestPdf fills in the middle of each page.
 */
package com.ralsavia.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ralsavia.pdf.PdfEngine;
import com.ralsavia.reader.util.cache2.PdfCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * A three-page PDF (the second page landscape) rendered through the PDF engine and the page cache.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfRenderingTest {

	@Test
	@Config(application = android.app.Application.class)
	public void pageSizesAreOneBasedLikeTheRendering() throws Exception {
		PdfEngine engine = PdfEngine.create();
		assertTrue(engine.openStream(new ByteArrayInputStream(TestPdf.make(200, 300, 400, 200, 200, 300))));

		// Page numbers start at 1: number 1 must give the first page's 200x300 and number 2 the
		// landscape 400x200.
		RectF first = engine.getPageSize(1);
		RectF second = engine.getPageSize(2);
		assertEquals(200f, first.width(), 0.5f);
		assertEquals(300f, first.height(), 0.5f);
		assertEquals(400f, second.width(), 0.5f);
		assertEquals(200f, second.height(), 0.5f);

		Bitmap page1 = engine.renderPage(100, 150, 1, null, null);
		assertEquals(100, page1.getWidth());
		assertEquals(150, page1.getHeight());
		// the block covers the middle quarter of the page
		int dark = TestPdf.darkPixels(page1);
		// The block is half the width and half the height, so a quarter of the area: 100*150/4 =
		// 3750 of 15000 pixels, between the bounds 3000 and 5000.
		assertTrue("dark pixels: " + dark, dark > 100 * 150 / 5 && dark < 100 * 150 / 3);
		engine.close();
	}

	@Test
	public void cacheDecodesAPageOfAPartFile() throws Exception {
		File pdf = TestPdf.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.pdf"),
				TestPdf.make(200, 300, 400, 200, 200, 300));

		// the part path names the page after '#'; the third argument is the width
		Bitmap page2 = PdfCache.getInstance().decodePdfBitmap("k", pdf.getAbsolutePath() + "#2", 200, null, false);

		assertNotNull(page2);
		assertEquals(200, page2.getWidth());
		// Page 2 is 400x200 points, so at a width of 200 it keeps its 2:1 shape and is 100 pixels
		// high.
		assertEquals(100, page2.getHeight());
		assertTrue(TestPdf.darkPixels(page2) > 1000);
	}
}
