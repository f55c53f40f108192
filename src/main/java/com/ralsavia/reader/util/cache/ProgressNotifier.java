/*
 * Holds one progress value pair so that onProgress(current, total) can be delivered later by
 * whichever thread runs it.
 */
package com.ralsavia.reader.util.cache;

class ProgressNotifier implements Runnable {

   final ResourceCache cache;
   final ImageLoadListener listener;
   final int current;
   final int total;

   ProgressNotifier(ResourceCache cache, ImageLoadListener listener, int current, int total) {
      this.cache = cache;
      this.listener = listener;
      this.current = current;
      this.total = total;
   }

   @Override
   public void run() {
      listener.onProgress(current, total);
   }
}
