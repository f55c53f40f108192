/*
 * Handles the downloaded gallery post file for GalleryPosts. It reads the file and asks the owner
 * to parse it. On success it records which publication and issue the parsed data belongs to, then
 * signals ready. Load or parse failures go to the wrapped listener's error callback.
 */
package com.ralsavia.reader.model;

import android.util.Log;

import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

class GalleryLoadCallback extends ImageLoadListener {
    /**
     * Holds the target image width that GalleryPosts.loadPost passes in, and it is handed on to
     * parsePost.
     */
    final int index;
    final String publicationId;
    final String issueId;
    final GalleryPosts owner;
    final ImageLoadListener callback;

    GalleryLoadCallback(GalleryPosts owner, int index, String publicationId, String issueId, ImageLoadListener callback) {
        this.owner = owner;
        this.index = index;
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.callback = callback;
    }

    @Override
    public void onFileLoaded(String url, File result) {
        String jsonResult = PPUtilities.readFileContents(result.getAbsolutePath());
        if (owner.parsePost(jsonResult, index)) {
            owner.publicationId = publicationId;
            owner.issueId = issueId;
            callback.onReady((String)null);
        }
        else
            callback.onError((Exception)null);
    }

    @Override
    public void onLoadError(String url, Exception error) {
        Log.e("Reader", "PPGallery.load - Url error: " + url);
        callback.onError(error);
    }
}
