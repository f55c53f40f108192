/*
 * Loads an image file on a background thread and shows it in an image view. The decoded bitmap is
 * also stored in the adapter's cache under its file path. On the UI thread it fades the image in,
 * but only if the view is still attached to a parent.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

class BitmapFileLoadTask extends AsyncTask<Void, Void, Void> {

  final ImageView imageView;
  final String path;
  final CachedThumbnailAdapter controller;
  public Bitmap bitmap;

  BitmapFileLoadTask(CachedThumbnailAdapter controller, String path, ImageView imageView) {
    this.controller = controller;
    this.path = path;
    this.imageView = imageView;
  }

  protected Void loadBitmap(Void... params) {
    // Returns null if the file can't be decoded; the null then reaches setImageBitmap in
    // showBitmap and clears the view.
    bitmap = BitmapFactory.decodeFile(path);
    if (bitmap != null) {
      controller.bitmapCache.put(path, bitmap);
    }
    return null;
  }

  protected void showBitmap(Void result) {
    // A view without a parent is no longer on screen, so it is left untouched.
    if (imageView.getParent() != null) {
      imageView.setImageBitmap(bitmap);
      AlphaAnimation fadein = new AlphaAnimation(0, 1);
      fadein.setDuration(200);
      fadein.setFillAfter(true);
      imageView.startAnimation(fadein);
    }
  }

  @Override
  protected Void doInBackground(Void... params) {
    return loadBitmap(params);
  }

  @Override
  protected void onPostExecute(Void result) {
    showBitmap(result);
  }
}
