package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

import com.ralsavia.reader.model.cache.Issue;

import java.io.File;

/**
 * Callback for loading operations.
 * All methods are optional, so subclasses may override just what they need.
 */
public abstract class ImageLoadListener {

   /**
    * Called with the current progress.
    * @param progress current progress.
    * @param total final expected progress.
    */
   public void onProgress(int progress, int total) {
   }
   
    /**
     * Called when an edition has been loaded.
     */
    public void onEditionLoaded(Issue edition) {
    }

    /**
     * Called when an edition download is complete.
     */
    public void onEditionComplete(Issue edition) {
    }
	
	/**
	 * Called when an edition download fails.
	 */
	public void onEditionError(Issue edition, Exception error) {
	}

    /**
     * Called when an error occurs.
     */
	public void onError(Exception error) {
	}

    /**
     * Called when the resource at the given url is ready.
     */
    public void onReady(String url) {
    }
    
    /**
     * Called when a bitmap has been loaded.
     * @param bitmap the loaded bitmap.
     */
    public void onBitmapLoaded(String url, Bitmap bitmap) {
    }

    /**
     * Called when a file has been loaded.
     * @param file the loaded file.
     */
    public void onFileLoaded(String url, File file) {
    }

    /**
     * Called when loading a file fails.
     * @param error the cause, may be null.
     */
    public void onLoadError(String url, Exception error) {
    }

    /**
     * Called when loading a bitmap fails.
     * @param error the cause.
     */
    public void onLoadFailure(String url, Exception error) {
    }

}
