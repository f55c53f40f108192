/*
 * Reports a file's absolute path to a listener through onFileLoaded with a null File argument.
 */
package com.ralsavia.reader.util.cache;

import java.io.File;

class NullSizeFileNotifier implements Runnable {
   final ImageLoadListener listener;
   final File file;
   final ResourceCache cache;

   NullSizeFileNotifier(ResourceCache cache, ImageLoadListener listener, File file) {
      this.listener = listener;
      this.file = file;
      this.cache = cache;
   }

   @Override
   public void run() {
      listener.onFileLoaded(file.getAbsolutePath(), (File) null);
   }
}
