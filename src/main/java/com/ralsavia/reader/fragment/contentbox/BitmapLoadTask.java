/*
 * Decodes an image file on a background thread into the owner's bitmap, then calls the callback's
 * refresh on the main thread.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.ralsavia.reader.fragment.panel.layouts.PanelRefreshable;

import java.io.File;

class BitmapLoadTask extends AsyncTask<Void, Void, Void> {
    private final Resources resources;
    private final File file;
    private final boolean halfSize;
    private final PanelRefreshable callback;
    final ContentBoxFragment owner;

    public BitmapLoadTask(ContentBoxFragment owner, Resources resources, File file,
                          boolean halfSize, PanelRefreshable callback) {
        this.owner = owner;
        this.resources = resources;
        this.file = file;
        this.halfSize = halfSize;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A sample size of 2 halves each dimension: a 1200x800 file decodes to 600x400, a quarter
        // of the pixels.
        options.inSampleSize = halfSize ? 2 : 1;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // decodeFile returns null for a file it cannot decode, and owner.bitmap then keeps its
        // previous value.
        if (bitmap != null) {
            owner.bitmap = new BitmapDrawable(resources, bitmap);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs whether or not decoding succeeded, so the box is still placed without an image; it
        // does not run if onDetach cancelled the task.
        callback.refresh();
    }

}
