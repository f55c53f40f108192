/*
 * Picks one of four PanelAnimation kinds for a slide image from its aspect and the screen
 * orientation.
 */
package com.ralsavia.reader.fragment.intro;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.widget.ImageView;

import com.ralsavia.reader.fragment.animation.CropWidthAnimation;
import com.ralsavia.reader.fragment.animation.PanelAnimation;
import com.ralsavia.reader.fragment.animation.ScaleHeightAnimation;
import com.ralsavia.reader.fragment.animation.TranslateXAnimation;
import com.ralsavia.reader.fragment.animation.TranslateYAnimation;

class IntroTransitionFactory {

  private final Resources resources;

  public IntroTransitionFactory(Resources resources) {
    this.resources = resources;
  }

  public PanelAnimation createTransition(int width, int height,
            ImageView image, Rect viewRect) {
    // Only strictly wider images count as wide, so a square one takes the tall branch. Example: a
    // 1200x800 image in portrait gets TranslateXAnimation with the view width; in landscape it
    // gets ScaleHeightAnimation.
    boolean expand = width > height;
    boolean portrait = this.resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    if (portrait) {
      return expand ? new TranslateXAnimation(image, width, viewRect.width())
          : new CropWidthAnimation(image, width, height, viewRect);
    } else {
      return expand ? new ScaleHeightAnimation(image, width, height, viewRect)
          : new TranslateYAnimation(image, height, viewRect.height());
    }
  }


}
