/*
 * Wraps a listener so that a loaded file is turned into a bitmap scaled to the given size. The
 * bitmap comes from ResourceCache.getBitmapFromDiskCache. Only onFileLoaded is overridden, so
 * other events such as onLoadError fall through to the empty base methods.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

import java.io.File;

class ScaledBitmapCallback extends ImageLoadListener {

   private final ImageLoadListener callback;
   private final int size;

   public ScaledBitmapCallback(ImageLoadListener wrapped, int size) {
      this.callback = wrapped;
      this.size = size;
   }

   @Override
   public void onFileLoaded(String url, File file) {
      if (callback != null) {
         try {
            Bitmap bitmap = ResourceCache.getInstance().getBitmapFromDiskCache(url, size, false, false);
            // A null bitmap is dropped silently; the wrapped listener then hears nothing for this
            // URL.
            if (bitmap != null) {
               callback.onBitmapLoaded(url, bitmap);
            }
         } catch (Exception e) {
            // Decoding problems reach the wrapped listener through onLoadFailure with the URL and
            // cause.
            callback.onLoadFailure(url, e);
         }
      }
   }
}
