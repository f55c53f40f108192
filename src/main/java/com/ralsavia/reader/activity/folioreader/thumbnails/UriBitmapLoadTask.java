/*
 * Loads a page thumbnail from a content URI through MediaStore on a background thread. Before the
 * load it hides the target view. When the load ends it sizes the image through
 * CachedThumbnailAdapter.setThumbnail and fades it in, and FadeInListener makes the view visible
 * again. A task cancelled by the adapter, for example because its view was recycled, shows
 * nothing.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;

import java.io.IOException;

class UriBitmapLoadTask extends AsyncTask<Void, Void, Void> {

  final CachedThumbnailAdapter adapter;
  final ImageView view;

  private final Uri uri;
  private Bitmap bitmap;

  public UriBitmapLoadTask(CachedThumbnailAdapter adapter, Uri uri, ImageView view) {
    this.adapter = adapter;
    this.uri = uri;
    this.view = view;
    bitmap = null;
  }

  protected Void loadFromUri() {
    // Skips the load when the task was cancelled before the background work started.
    if (!isCancelled()) {
      try {
        bitmap = MediaStore.Images.Media.getBitmap(this.adapter.activity.getContentResolver(), uri);
      } catch (IOException e1) {
        // On a read error the bitmap stays null, and showLoaded then does nothing.
        e1.printStackTrace();
      }
    }
    return null;
  }

  protected void showLoaded(Void result) {
    super.onPostExecute(result);
    // A cancelled task's bitmap belongs to an earlier position of a recycled view, so it is not
    // applied.
    if (!isCancelled() && bitmap != null) {
      adapter.setThumbnail(view, bitmap);

      Animation animation;
      animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
      animation.setDuration(150);
      animation.setStartOffset(0);
      animation.setAnimationListener(new FadeInListener(this));
      view.startAnimation(animation);
    }
  }

  @Override
  protected Void doInBackground(Void... params) {
    return loadFromUri();
  }

  @Override
  protected void onPostExecute(Void result) {
    showLoaded(result);
  }

  @Override
  protected void onPreExecute() {
    //hide the image until the fade-in animation has run
    view.setImageBitmap(null);
    view.setVisibility(View.INVISIBLE);
  }
}
