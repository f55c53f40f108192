package com.ralsavia.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.InputStream;

/**
 * Base class for the pdf rendering engines.
 *
 */
public abstract class PdfEngine {

    /**
     * Always returns a MuPdfEngine; callers depend only on the PdfEngine contract, so the concrete
     * engine is chosen in this one place.
     */
    public static PdfEngine create() {
        return new MuPdfEngine();
    }

    /**
     * Determine if a pdf is currently set
     */
    public abstract boolean isOpen();

    /**
     * Shut down the pdf rendering engine
     */
    public abstract void close();

    /**
     * Sets the pdf document to be rendered
     *
     * @param inputStream
     *            The InputStream that represent the pdf
     * @return true if the document was opened and has at least one page
     */
    public abstract boolean openStream(InputStream inputStream);

    /**
     * Return the dimention of the pdf in points
     *
     * @param pageNumber
     *            The desired page from which the size must be calculated
     * @return The dimension of the pdf page
     */
    public abstract RectF getPageSize(int pageNumber);

    /**
     * Render a region of a pdf page to a bitmap with white background
     *
     * @param width
     *            The width of the resulting bitmap
     * @param height
     *            The height of the resulting bitmap
     * @param inputRect
     *            The region of the page; its left and top give the offset
     * @param page
     *            The one-based number of the page that need to be rendered
     * @param scaleRatio
     *            The value by which the page size and the offset are divided
     * @return The rendered region as a Bitmap object
     */
    public abstract Bitmap renderRegion(float width,
            float height, RectF inputRect, int page, String sharedKey,
            String saltedSharedKey, double scaleRatio);

    /**
     * Render a whole pdf page to a bitmap of the given size with white
     * background
     *
     * @param width
     *            The width of the resulting bitmap
     * @param height
     *            The height of the resulting bitmap
     * @param page
     *            The one-based number of the page that need to be rendered
     */
    public abstract Bitmap renderPage(int width, int height,
            int page, String sharedKey, String saltedSharedKey);

    /**
     * Render a pdf page to a bitmap with the specified witdh. The resulting
     * bitmap will have the same aspect ratio that of the pdf page, and the
     * height will be the result of the application of this ratio to the width.
     * The document is closed after rendering.
     *
     * @param width
     *            The width of the resulting bitmap
     * @param isTransparent
     *            If false, the rendered page is drawn over a white background
     * @param pdfInputStream
     *            The input stream that represent the desired document
     * @param page
     *            The one-based number of the page that need to be rendered
     * @return The rendered page, or null if the document could not be opened
     */
    public abstract Bitmap renderStream(final String server,
            final int width, final boolean isTransparent,
            final InputStream pdfInputStream, final int page,
            final int highlightsColor);
}
