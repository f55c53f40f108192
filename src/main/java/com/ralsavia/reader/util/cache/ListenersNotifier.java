/*
 * Delivers one finished cache load to every listener collected for its URL. Each callback gets
 * onFileLoaded when the load produced a file without error. Otherwise it gets onLoadError, always
 * with the loader's URL.
 */
package com.ralsavia.reader.util.cache;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class ListenersNotifier implements Runnable {
   final AsyncCacheLoader loader;
   final Exception error;
   final File file;

   @SuppressWarnings("rawtypes")
   final List listeners;


   @SuppressWarnings("rawtypes")
   ListenersNotifier(AsyncCacheLoader loader, List listeners, Exception error, File file) {
      this.loader = loader;
      this.listeners = listeners;
      this.error = error;
      this.file = file;
   }

   @SuppressWarnings("unchecked")
   @Override
   public void run() {
      Iterator<ImageLoadListener> i = listeners.iterator();
      while (i.hasNext()) {
         ImageLoadListener callback = i.next();
         // A null file with no exception, e.g. getCachedUrlSync returning null, is reported as an
         // error whose cause is null.
         if (error == null && file != null) {
            callback.onFileLoaded(this.loader.url, file);
         } else {
            callback.onLoadError(this.loader.url, error);
         }
      }
   }
}
