package com.ralsavia.reader.util.menu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

/**
 * Creates bitmaps for the provided Resources.
 * Specify a standard-sized image for mdpi and
 * it will scale it properly to the display
 * the system is running on
 *
 */
public class BitmapLoader {

	private final Resources resources;
	
	public BitmapLoader(Resources resources) {
		this.resources = resources;
	}
	
	/**
	 * Scales an mdpi size to the given density. For example, at 320 dpi a size of 24 gives 320 /
	 * (160 / 24) = 48 pixels.
	 */
	private int toPixels(final int dpi, int mdpiSize) {
		return (int)(dpi / (160f / mdpiSize));
	}
	
	/**
	 * A "-v8.png" sibling file is preferred when it can be decoded; otherwise the plain path is
	 * used. Both attempts yield null if nothing decodes.
	 */
	private Bitmap loadBitmap(String path) {
	    String variantPath = path.replace(".png", "-v8.png");
        Bitmap b = new BitmapDrawable(resources, variantPath).getBitmap();
	    return b == null ? new BitmapDrawable(resources, path).getBitmap() : b;
	}
	
	/**
	 * Load the bitmap from the specified PNG path, and resize 
	 * it to match the appropriate pixel size according to the devices
	 * density, with mdpiHeight as mdpi resolution
	 */
	private BitmapDrawable loadScaledDrawable(String path, int mdpiHeight) {
		Bitmap bitmap = loadBitmap(path);
		BitmapDrawable drawable = null;
		if (bitmap != null) {
			int pixelSize = toPixels(resources.getDisplayMetrics().densityDpi, mdpiHeight);
			// Keeps the aspect ratio. For example, a 100x50 bitmap scaled to height 48 becomes 96
			// wide. A zero-height bitmap would divide by zero.
			int newWidth = (bitmap.getWidth()*pixelSize)/bitmap.getHeight();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, pixelSize, true);
            // The source is recycled only when a new bitmap was created, so a result that shares
            // the source is not freed.
            if (scaledBitmap != bitmap) bitmap.recycle();
			drawable = new BitmapDrawable(resources, scaledBitmap);
		}
		return drawable;
	}

	/**
	 * Integer.MAX_VALUE is the sentinel for no tint.
	 */
	public BitmapDrawable getDrawable(String resourceId, int mdpiHeight) {
		return getTintedDrawable(resourceId, mdpiHeight, Integer.MAX_VALUE);
	}

	public BitmapDrawable getTintedDrawable(String path, int mdpiHeight, int tintColor) {
		BitmapDrawable d = loadScaledDrawable(path, mdpiHeight);
		// A null drawable, meaning no file could be decoded, is returned as it is.
		if (tintColor != Integer.MAX_VALUE && d != null) {
			d.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}
		return d;
	}
	
}
