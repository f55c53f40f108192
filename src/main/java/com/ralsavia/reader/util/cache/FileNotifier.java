/*
 * Delivers a loaded file to a listener, passing its absolute path as the URL.
 */
package com.ralsavia.reader.util.cache;

import java.io.File;

class FileNotifier implements Runnable {

   final ResourceCache cache;
   final ImageLoadListener listener;
   final File file;


   FileNotifier(ResourceCache cache, ImageLoadListener listener, File file) {
      this.cache = cache;
      this.listener = listener;
      this.file = file;
   }

   @Override
   public void run() {
      // The listener receives the path as its URL argument, not the URL originally requested.
      listener.onFileLoaded(file.getAbsolutePath(), file);
   }

}
