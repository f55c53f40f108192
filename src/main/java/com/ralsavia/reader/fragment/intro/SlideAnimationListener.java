/*
 * Keeps slides chained: when a slide's in animation ends, the slideshow is posted on the switcher
 * to run again 200 ms later.
 */
package com.ralsavia.reader.fragment.intro;

import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {
  final LoadSlideTask task;

  SlideAnimationListener(LoadSlideTask task) {
    this.task = task;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.task.switcher.postDelayed(this.task.slideshow, 200L);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
