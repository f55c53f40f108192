package com.ralsavia.reader.reader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/** Small PDFs for the reader tests, made with PDFBox: each page is a dark block on white. */
final class TestPdf {

	private TestPdf() {
	}

	/** Pages of the given sizes (points, width/height pairs). */
	static byte[] make(float... sizes) throws IOException {
		try (PDDocument doc = new PDDocument()) {
			// Sizes come in width/height pairs; an odd count throws ArrayIndexOutOfBoundsException
			// on the last width.
			for (int i = 0; i < sizes.length; i += 2) {
				PDPage page = new PDPage(new PDRectangle(sizes[i], sizes[i + 1]));
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.setNonStrokingColor(0.1f, 0.1f, 0.6f);
					// The block is the middle half each way: a 200 x 100 page gets a 100 x 50
					// block at (50, 25), a quarter of its area.
					cs.addRect(sizes[i] / 4, sizes[i + 1] / 4, sizes[i] / 2, sizes[i + 1] / 2);
					cs.fill();
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
	}

	static File write(File file, byte[] pdf) throws IOException {
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), pdf);
		return file;
	}

	/** Counts the pixels that are clearly not white. */
	static int darkPixels(android.graphics.Bitmap b) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				// Tests only red and green: the block's 0.1 (about 26 of 255) counts and white
				// never does; blue and alpha are ignored.
				if (((c >> 16) & 0xff) < 128 && ((c >> 8) & 0xff) < 128) {
					n++;
				}
			}
		}
		return n;
	}
}
