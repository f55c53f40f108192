/*
 * Reports a load error with null URL and null exception to a listener, when run.
 */
package com.ralsavia.reader.util.cache;

class EmptyLoadNotifier implements Runnable {
   final ImageLoadListener listener;
   final ResourceCache cache;

   EmptyLoadNotifier(ResourceCache cache, ImageLoadListener listener) {
      this.cache = cache;
      this.listener = listener;
   }
   @Override
   public void run() {
      listener.onLoadError((String) null, (Exception) null);
   }
}
