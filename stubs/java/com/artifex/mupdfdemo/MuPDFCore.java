// Stand-in for MuPDF's native renderer (com.artifex.mupdfdemo.MuPDFCore), which can't be had here:
// the parsing and drawing are handed to Apache PDFBox and the pixels copied into the Bitmap.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class MuPDFCore {

	private PDDocument document;
	private PDFRenderer renderer;

	/**
	 * The cookie is empty and drawPage ignores it here, unlike MuPDF, whose Cookie can abort a
	 * drawing in progress.
	 */
	public class Cookie {
	}

	public MuPDFCore(byte[] buffer) throws Exception {
		document = PDDocument.load(buffer);
		renderer = new PDFRenderer(document);
	}

	public int countPages() {
		return document.getNumberOfPages();
	}

	/** Size of the zero-based page in points. */
	public synchronized PointF getPageSize(int page) {
		PDRectangle box = document.getPage(page).getCropBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the zero-based page scaled to pageW x pageH; the patch (patchX, patchY, patchW, patchH) of
	 * that drawing goes into the bitmap's top left corner.
	 */
	public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW,
			int patchH, Cookie cookie) {
		int w = Math.min(patchW, bm.getWidth());
		int h = Math.min(patchH, bm.getHeight());
		if (w <= 0 || h <= 0) {
			return;
		}
		PointF size = getPageSize(page);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.translate(-patchX, -patchY);
			g.scale(pageW / size.x, pageH / size.y);
			// PDFBox clears the page area with the background colour first: a white page
			g.setBackground(Color.WHITE);
			renderer.renderPageToGraphics(page, g);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			g.dispose();
		}
		int[] pixels = new int[w * h];
		image.getRGB(0, 0, w, h, pixels, 0, w);
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	public synchronized void onDestroy() {
		try {
			document.close();
		} catch (Exception e) {
			// nothing left to release
		}
		document = null;
		renderer = null;
	}
}
