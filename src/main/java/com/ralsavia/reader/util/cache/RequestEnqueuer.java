/*
 * Adds a request to the cache's queue once and starts purgeInBackground when the cache is not
 * flagged as initialized. That flag is set by RequestQueueWorker while it drains the queue.
 */
package com.ralsavia.reader.util.cache;

class RequestEnqueuer implements Runnable {

   final ResourceCache cache;
   final CacheRequest request;


   RequestEnqueuer(ResourceCache cache, CacheRequest request) {
      this.cache = cache;
      this.request = request;
   }

   @Override
   public void run() {
      synchronized (this) {
         // Repeated runs with the same request object add it only once.
         if (!this.cache.requests.contains(request)) {
            this.cache.requests.add(request);
         }

         if (!this.cache.initialized) {
            this.cache.purgeInBackground();
         }
      }
   }
}
