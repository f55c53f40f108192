/*
 * Copies the image, title and description lists from the GalleryPosts singleton into the gallery
 * activity. It then builds a ThumbnailAdapter over the images with the activity's progress bar and
 * installs it. GalleryLoadCallback posts this task when loading is ready.
 */
package com.ralsavia.reader.activity;

import android.widget.ProgressBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.GalleryPosts;
import com.ralsavia.reader.model.ThumbnailAdapter;

class GalleryLoadTask implements Runnable {

    final GalleryLoadCallback callback;

    GalleryLoadTask(GalleryLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        // Create adapter
        GalleryPosts positionsList = GalleryPosts.getInstance();
        // The titles and descriptions stored here are what GallerySelectionListener reads by
        // position.
        callback.activity.items = positionsList.getImages();
        callback.activity.titles = positionsList.getTitles();
        callback.activity.descriptions = positionsList.getDescriptions();

        ProgressBar progress = (ProgressBar) callback.activity.findViewById(R.id.native_gallery_progress_bar);
        callback.activity.setAdapter(new ThumbnailAdapter(callback.activity, progress, callback.activity.items));
    }
}
