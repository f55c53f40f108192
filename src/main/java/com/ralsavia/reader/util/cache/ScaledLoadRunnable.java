/*
 * Defers a getPageAsync call with its URL, path, width, height, quality and listener to whichever
 * thread runs it. All arguments are fixed at construction.
 */
package com.ralsavia.reader.util.cache;

class ScaledLoadRunnable implements Runnable {
   final ResourceCache cache;
   final String url;
   final String path;
   final int width;
   final int height;
   final int quality;
   final ImageLoadListener listener;

   ScaledLoadRunnable(ResourceCache cache, String urlString, String path, int width, int height, int quality, ImageLoadListener callback) {
      this.cache = cache;
      this.url = urlString;
      this.path = path;
      this.width = width;
      this.height = height;
      this.quality = quality;
      this.listener = callback;
   }

   @Override
   public void run() {
      cache.getPageAsync(url, path, width, height, quality, listener);
   }

}
