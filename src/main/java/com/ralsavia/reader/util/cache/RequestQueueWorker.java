/*
 * Drains ResourceCache.requests, handing each request to processServerRequest and keeping the
 * cache's initialized flag true while work remains. The newest request is taken first, from the
 * end of the list. The flag is reset to false once the list is empty after a request.
 */
package com.ralsavia.reader.util.cache;

class RequestQueueWorker implements Runnable {
   final ResourceCache cache;

   RequestQueueWorker(ResourceCache cache) {
      this.cache = cache;
   }

   @Override
   public void run() {
      while (this.cache.requests.size() > 0) {
         synchronized (this) {
            this.cache.initialized = true;
         }

         try {
            if (this.cache.requests.size() > 0) {
               // Removing from the end makes the queue last-in-first-out; e.g. with [a, b, c], c
               // is processed first.
               CacheRequest request = this.cache.requests.remove(this.cache.requests.size() - 1);
               if (request != null) {
                  this.cache.processServerRequest(request);
               }

               synchronized (this) {
                  if (this.cache.requests.size() == 0) {
                     this.cache.initialized = false;
                  }
               }
            }
         } catch (Exception e) {
         }
      }
   }
}
