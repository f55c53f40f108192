/*
 * Loads one slide image for a SlideshowOverlayView off the UI thread and then shows it.
 * doInBackground asks the owner's PageBitmapLoader for a bitmap sized to the owner's current width
 * and height and stores it in owner.currentBitmap; onPostExecute, back on the UI thread, hands it
 * to the ImageSwitcher.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralsavia.reader.model.folio.ContentFormat;

final class BitmapLoadTask extends AsyncTask<Void, Void, Void> {
    final SlideshowOverlayView owner;
    final Uri uri;
    final ContentFormat format;

    BitmapLoadTask(SlideshowOverlayView owner, Uri targetUri,
            ContentFormat type) {
        this.owner = owner;
        this.uri = targetUri;
        this.format = type;
    }

    @Override
    protected Void doInBackground(Void... params) {
        synchronized (this) {
            owner.currentBitmap = owner.bitmapRenderer
                    .getOrLoadBitmap(
                            uri.toString(),
                            owner.slideshowData.getContentStack()
                                    .getId(), format,
                            owner.getWidth(),
                            owner.getHeight(), false, false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The owner's detach recycles and nulls currentBitmap; these checks keep such a bitmap out
        // of a new drawable.
        if (owner.currentBitmap != null
                && owner.imageSwitcher != null
                && !owner.currentBitmap.isRecycled()) {
            owner.imageSwitcher.setImageDrawable(new BitmapDrawable(
                    owner.currentBitmap));
        }
    }
}
