/*
 * Reports success to the request's listener with the file's absolute path as URL and a null File.
 */
package com.ralsavia.reader.util.cache;

import java.io.File;

class FileSuccessNotifier implements Runnable {

   final ResourceCache cache;
   final CacheRequest request;
   final File file;


   FileSuccessNotifier(ResourceCache cache, CacheRequest request, File file) {
      this.cache = cache;
      this.request = request;
      this.file = file;
   }

   @Override
   public void run() {
      // Only the path reaches the listener; callers needing the File must open it from that
      // string.
      request.getListener().onFileLoaded(file.getAbsolutePath(), (File) null);
   }
}
