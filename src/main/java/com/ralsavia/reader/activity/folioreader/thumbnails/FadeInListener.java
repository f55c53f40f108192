/*
 * Makes the loading task's image view visible again once the fade-in animation ends. The repeat
 * and start callbacks do nothing.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.view.View;
import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener {
  final UriBitmapLoadTask task;

  FadeInListener(UriBitmapLoadTask task) {
    this.task = task;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Undoes the INVISIBLE state set in UriBitmapLoadTask.onPreExecute.
    task.view.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
