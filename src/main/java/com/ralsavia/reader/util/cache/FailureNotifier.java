/*
 * Reports a load error, with null URL and null exception, to the request's own listener.
 */
package com.ralsavia.reader.util.cache;

class FailureNotifier implements Runnable {

   final ResourceCache cache;
   final CacheRequest request;


   FailureNotifier(ResourceCache cache, CacheRequest request) {
      this.cache = cache;
      this.request = request;
   }

   @Override
   public void run() {
      request.getListener().onLoadError((String) null, (Exception) null);
   }

}
