/*
 * Turns a loaded JSON file into the image gallery's adapter. On a successful load it reads the
 * file as UTF-8 and takes the "media" array of the first element of the top-level array. It
 * appends every entry's "image" string to the shared URL list and installs an ImageGalleryAdapter
 * over that list on the gallery. Parse failures and load errors both log and finish the gallery
 * activity.
 */
package com.ralsavia.reader.activity;

import android.util.Log;

import com.ralsavia.reader.model.ImageGalleryAdapter;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ImageGalleryLoadCallback extends ImageLoadListener {

    final PPImageGalleryActivity gallery;
    /**
     * Receives the parsed URLs; entries are appended, so anything already in the list stays ahead
     * of them.
     */
    final ArrayList imageUrls;
    final PPImageGalleryActivity contextActivity;

    ImageGalleryLoadCallback(PPImageGalleryActivity gallery, ArrayList imageUrls, PPImageGalleryActivity contextActivity) {
        this.gallery = gallery;
        this.imageUrls = imageUrls;
        this.contextActivity = contextActivity;
    }

    @Override
    public void onFileLoaded(String url, File file) {
        String contentString;

        try {
            contentString = PPUtilities.readFileAsString(file.getAbsolutePath(),
                    "UTF-8");

            JSONTokener tokener = new JSONTokener(contentString);
            JSONArray arrayObj = (JSONArray) tokener.nextValue();
            JSONArray arrayPositions = arrayObj.getJSONObject(0).getJSONArray("media");

            // Extract all image urls
            for (int i = 0; i < arrayPositions.length(); i++) {
                JSONObject currentImage = arrayPositions.getJSONObject(i);
                // For [{"media":[{"image":"a.jpg"},{"image":"b.jpg"}]}] this adds a.jpg then
                // b.jpg; an entry without "image" throws and jumps to the catch.
                imageUrls.add(currentImage.getString("image"));
            }

            // Create an image adapter for the collected urls
            gallery.galleryAdapter = new ImageGalleryAdapter(contextActivity,
                    imageUrls);
            // Set the image adapter to the image gallery
            gallery.imageGallery.setAdapter(gallery.galleryAdapter);

        } catch (JSONException e) {
            Log.e("ReaderApp", "PPImageGalleryActivity.onCreate", e);
            gallery.finish();
        }
    }

    @Override
    public void onLoadError(String url, Exception e) {
        Log.e("ReaderApp", "PPImageGalleryActivity.onCreate", e);
        gallery.finish();
    }

}
