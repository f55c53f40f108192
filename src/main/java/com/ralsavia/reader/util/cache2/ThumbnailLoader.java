/*
 * AsyncTask that loads a page thumbnail in the background and then invalidates the page view on
 * the UI thread. doInBackground builds the thumbnail path for the cache's current document,
 * decodes the file if it exists and stores the bitmap in the thumbnail cache under cacheKey;
 * onPostExecute then makes the view redraw.
 */
package com.ralsavia.reader.util.cache2;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.view.PPPageView;

import java.io.File;

class ThumbnailLoader extends AsyncTask<Void, Void, Void> {

    final PdfCache cache;
    final int pageNumber;
    final String cacheKey;
    final PPPageView pageView;

    ThumbnailLoader(PdfCache cache, int pageNumber, String cacheKey, PPPageView pageView) {
        this.cache = cache;
        this.pageNumber = pageNumber;
        this.cacheKey = cacheKey;
        this.pageView = pageView;
    }

    protected Void loadThumbnail(Void... params) {

        // Page 5 gives ".../thumbs/005.jpg"; no separator is added before "thumbs", so the issue
        // directory string is used as a prefix exactly as returned.
        String filePath = ResourceCache.getInstance().getFilesIssueDirectory(cache.currentDocument) + "thumbs" + String.format("/%03d.jpg", pageNumber);
        File fTmp = new File(filePath);

        // A missing thumbnail leaves the cache unchanged, but the view is still invalidated
        // afterwards.
        if (fTmp.exists()) {
            Bitmap b = cache.decodeBitmapFromDisk(fTmp);
            cache.thumbnailCache.putBitmap(cacheKey, b);
        }

        return null;
    }

    protected void refreshView(Void param) {
        pageView.invalidate();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadThumbnail(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshView(result);
    }
}
