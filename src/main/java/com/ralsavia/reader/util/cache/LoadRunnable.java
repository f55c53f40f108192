package com.ralsavia.reader.util.cache;

/**
 * Defers the feed metadata load of one issue (its url and type fields hold the publication and
 * issue ids) to whichever thread runs it.
 */
class LoadRunnable implements Runnable {
   final ResourceCache cache;
   final String url;
   final ImageLoadListener listener;
   final String type;

   LoadRunnable(ResourceCache cache, String urlString, String type, ImageLoadListener callback) {
      this.cache = cache;
      this.url = urlString;
      this.type = type;
      this.listener = callback;
   }

   @Override
   public void run() {
      cache.getIssueMetadataInternal(url, type, listener);
   }
}
