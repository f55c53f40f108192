/*
 * Renders PDF pages to Android bitmaps through the MuPDFCore held in core. openStream reads the
 * whole stream into memory, builds the core from those bytes and keeps it only if it reports at
 * least one page. getPageSize, renderRegion and renderPage all use that core, so a successful
 * openStream must come first; each converts the caller's one-based page number to zero-based.
 * renderStream opens the document, renders one page at a height that keeps its aspect ratio, and
 * closes it again. Opaque results are copied onto a white ARGB_8888 bitmap by withWhiteBackground.
 */
package com.ralsavia.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.artifex.mupdfdemo.MuPDFCore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of a simple pdf engine.
 * 
 */
public class MuPdfEngine extends PdfEngine {

	/**
	 * Null while no document is open; isOpen reports exactly this.
	 */
	private MuPDFCore core;
	/**
	 * Set to -1 when no document is open, otherwise the page count from the core.
	 */
	private int pageCount = -1;

	@Override
	public boolean isOpen() {
		return core != null;
	}

	@Override
	public void close() {
		// Requires an open document, since core is dereferenced directly.
		core.onDestroy();
		core = null;
		pageCount = -1;
	}

	/**
	 * Draws the source at the origin over white, so transparent pixels come out white. The source
	 * is recycled here and must not be used by the caller afterwards.
	 */
	private Bitmap withWhiteBackground(final int bitmapWidth, final int bitmapHeight, final Bitmap bitmap) {
		final Bitmap finalBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(finalBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0f, 0f, null);
		bitmap.recycle();

		return finalBitmap;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. The whole document is held in memory,
	 * which is why openStream also catches OutOfMemoryError.
	 */
	private byte[] readAll(final InputStream inputStream) throws IOException {
		final ByteArrayOutputStream pdfOutputStream = new ByteArrayOutputStream();
		final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

		final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(pdfOutputStream);

		final byte[] bytes = new byte[1024];
		int read;

		while ((read = bufferedInputStream.read(bytes, 0, bytes.length)) >= 0) {
			bufferedOutputStream.write(bytes, 0, read);
		}

		// Without this flush, bytes still in the buffered stream's buffer would be missing from
		// toByteArray.
		bufferedOutputStream.flush();

		final byte[] pdf = pdfOutputStream.toByteArray();

		bufferedOutputStream.close();
		return pdf;
	}

	@Override
	public boolean openStream(final InputStream stream) {
		boolean opened = false;

		try {
			final byte[] buffer = readAll(stream);
			stream.close();

			this.core = new MuPDFCore(buffer);
			pageCount = this.core.countPages();

			// A zero-page document is closed at once, so core is null again and isOpen returns
			// false.
			if (pageCount > 0) {
				opened = true;
			} else {
				close();
			}
		} catch (final Exception pdfOpenException) {
			Log.w("Inkleaf.PdfRendering", "MuPDFEngine.setPdfDoc - exception in libmupdf ", pdfOpenException);
		} catch (final OutOfMemoryError e) {
			Log.w("Inkleaf.PdfRendering", "MuPDFEngine.setPdfDoc - the pdf size exceeds the maximum availabe", e);
		}

		return opened;
	}

	@Override
	public RectF getPageSize(final int pageNumber) {
		final RectF pageSize = new RectF();

		// The returned rectangle is anchored at 0,0 and sized in the units MuPDF reports.
		final PointF pp = core.getPageSize(pageNumber - 1);
		pageSize.set(0, 0, pp.x, pp.y);

		return pageSize;
	}

	@Override
	public Bitmap renderRegion(final float width, final float height,
			final RectF crop, final int pageNumber, final String server,
			final String saltedSharedKey, final double pdfDensityValue) {

		final int page = pageNumber - 1;
		final int pageWidth = (int) width;
		final int pageHeight = (int) height;

		Bitmap scaledBitmap = null;

		final Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
		final PointF pageSize = core.getPageSize(page);
		// The page size and crop origin are divided by the density and truncated. For example, a
		// 600x800 page with density 0.5 becomes 1200x1600, and crop.left 100 becomes patchX 200. A
		// width-by-height patch is then drawn starting at that offset.
		int pointSizeX = (int) (pageSize.x / pdfDensityValue);
		int pointSizeY = (int) (pageSize.y / pdfDensityValue);
		int patchX = (int) (crop.left / pdfDensityValue);
		int patchY = (int) (crop.top / pdfDensityValue);

		core.drawPage(bitmap, page, pointSizeX, pointSizeY, patchX, patchY, pageWidth, pageHeight,
				core.new Cookie());

		scaledBitmap = withWhiteBackground(pageWidth, pageHeight, bitmap);

		return scaledBitmap;
	}

	@Override
	public Bitmap renderPage(final int width, final int height, final int pageNumber, final String sharedKey,
			final String saltedSharedKey) {
		final int page = pageNumber - 1;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas2 = new Canvas(bitmap);
		canvas2.drawColor(Color.WHITE);

		// A zero offset and a patch the size of the bitmap draw the whole page scaled to width by
		// height.
		core.drawPage(bitmap, page, width, height, 0, 0, width, height,
				core.new Cookie());

		return withWhiteBackground(width, height, bitmap);
	}

	@Override
	public Bitmap renderStream(final String server, final int pageWidth,
			final boolean isTransparent, final InputStream pdfInputStream,
			final int pageNumberToRender, final int highlightsColor) {

		final int page = pageNumberToRender - 1;
		Bitmap scaledBitmap = null;

		if (openStream(pdfInputStream)) {
			PointF pageSize = this.core.getPageSize(page);
			// Dividing by width/height keeps the page's aspect ratio. For example, a 595x842 page
			// at width 300 gives 300 / 0.7067 = 424.5, truncated to 424.
			int newHeight = (int) ((float) pageWidth / (pageSize.x / pageSize.y));
			Bitmap bitmap = Bitmap.createBitmap(pageWidth, newHeight, Bitmap.Config.ARGB_8888);

			this.core.drawPage(bitmap, page, pageWidth, newHeight, 0, 0, pageWidth, newHeight,
					core.new Cookie());

			scaledBitmap = bitmap;

			// The bitmap no longer needs the core, so the document is released before the optional
			// compositing step.
			close();

			// When isTransparent is true, the raw MuPDF bitmap is returned with its alpha
			// unchanged.
			if (!isTransparent) {
				scaledBitmap = withWhiteBackground(pageWidth, newHeight, bitmap);
			}
		}

		return scaledBitmap;
	}

}
