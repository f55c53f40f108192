package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.folio.ContentFormat;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.reader.view.BitmapCache;

import java.io.File;

public class PageBitmapLoader {
    /**
     * Pre-rendered PDF pages are looked for here as the cache key's hashCode followed by .png.
     */
    final String cacheDir = PPApplication.getInstance().getCacheDir().getAbsolutePath();
    private final BitmapCache owner;

    public PageBitmapLoader(BitmapCache owner) {
        this.owner = owner;
    }

    /**
     * Returns a rounded ratio times floor. Example: 3000x2000 for a 1000x1000 target gives min(2,
     * 3) = 2, then 4 with floor 2. BitmapFactory rounds down to a power of two.
     */
    private int computeSampleSize(BitmapFactory.Options options, int width, int height, int floor) {
        // Raw height and width of image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;
        // Images already within the target keep 1, which is still multiplied by floor.
        if (rawHeight > height || rawWidth > width) {
            final int heightRatio = Math.round((float) rawHeight / (float) height);
            final int widthRatio = Math.round((float) rawWidth / (float) width);

            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image
            // with both dimensions larger than or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // floor is 2 when downsampling, which halves both sides once more.
        inSampleSize *= floor;

        return inSampleSize;
    }

    /**
     * Shrinks only when width is positive and a side exceeds 2048. The scale comes from width
     * alone, so 4000x3000 with width 3000 is capped to 2048 and becomes 2048x1536.
     */
    private Bitmap scaleDownBitmap(int width, Bitmap bitmap) {
        Bitmap bm = bitmap;
        int targetSize = 2048; // Enable images up to 2048x2048.
        int currentWidth = bm.getWidth();
        int currentHeight = bm.getHeight();

        if (width > 0) {
            if (currentWidth > targetSize || currentHeight > targetSize) {
                if (width > targetSize) {
                    width = targetSize;
                }
                float scaleWidth = (float) width / (float) currentWidth;
                float scaleHeight = scaleWidth;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                bm = Bitmap.createBitmap(bm, 0, 0, currentWidth, currentHeight, matrix, true);
            }
        }
        return bm;
    }

    private Bitmap decodeSampled(String filePath, int width, int height, boolean highResImage) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills in outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = computeSampleSize(options, width, height, highResImage ? 2 : 1);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // inPurgeable lets older Android versions reclaim pixel memory. Newer versions ignore it.
        options.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // Null when the file is missing or cannot be decoded, and passed on to the caller.
        if (bitmap != null) bitmap = scaleDownBitmap(width, bitmap);

        return bitmap;
    }

    /*
      Load the bitmap from the memory cache if present, otherwise load the bitmap and put it in the
      memory cache.
    */
    public synchronized Bitmap getOrLoadBitmap(String cacheKey, String name, ContentFormat contentFormat, int width, int height, boolean pdf, boolean forceScaleForMemory) {
        // Runs under this loader's lock. A recycled cached bitmap counts as missing and is
        // reloaded.
        Bitmap bitmap = owner.getBitmap(cacheKey);
        if (bitmap == null || bitmap.isRecycled()) {
            // Passed by position: pdf fills loadBitmap's forceScaleForMemory and
            // forceScaleForMemory fills its downsample.
            bitmap = loadBitmap(name, cacheKey, contentFormat, width, height, pdf, forceScaleForMemory);
            // A failed load is not cached, so the next call tries again.
            if (bitmap != null) owner.putBitmap(cacheKey, bitmap);
        }
        return bitmap;
    }


    /*
     * Load the bitmap without touching the memory cache.
     */
    public synchronized Bitmap loadBitmap(String name, String cacheKey, ContentFormat contentFormat, int width, int height, boolean forceScaleForMemory, boolean downsample) {
        Bitmap bitmap = null;
        try {
            boolean isRaster = contentFormat == ContentFormat.RASTER;
            // but we might also have a PDF...
            if (isRaster || downsample) {
                // On this path cacheKey itself is used as the file path.
                bitmap = decodeSampled(cacheKey, width, height, downsample);
            } else {
                // check if page is already stored in cache...
                String cacheFilePath = this.cacheDir + "/" + cacheKey.hashCode() + ".png";
                // Example: a key whose hashCode is -12 reads -12.png in the cache directory.
                File cacheFile = new File(cacheFilePath);
                if (cacheFile.exists()) {
                    Log.d("ReaderApp", "using preloaded bitmap from pdf: " + cacheFilePath);
                    bitmap = decodeSampled(cacheFilePath, width, height, downsample);
                } else {
                    // Rendered from the PDF with width only; height is not passed.
                    bitmap = PdfCache.getInstance().decodePdfBitmap(name, cacheKey, width, null, forceScaleForMemory);
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory gives null instead of a crash, and nothing is cached for this
            // key.
            Log.w("ReaderApp", "out of memory generating the bitmap");
            System.gc();
        }

        return bitmap;
    }
}
