package com.ralsavia.reader.fragment.intro;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.widget.ImageView;

import com.ralsavia.reader.fragment.transition.HorizontalPanTransition;
import com.ralsavia.reader.fragment.transition.LandscapeTransition;
import com.ralsavia.reader.fragment.transition.PortraitTransition;
import com.ralsavia.reader.fragment.transition.SlideTransition;
import com.ralsavia.reader.fragment.transition.VerticalPanTransition;

class IntroTransitionFactory {

  private final Resources resources;

  public IntroTransitionFactory(Resources resources) {
    this.resources = resources;
  }

  public SlideTransition createTransition(int width, int height,
            ImageView image, Rect viewRect) {
    // A bitmap wider than tall counts as "expand"; with the orientation this picks one of four
    // transitions.
    boolean expand = width > height;
    boolean portrait = this.resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    // Portrait wide images pan horizontally across the view width; landscape tall images pan
    // vertically across the view height.
    if (portrait) {
      return expand ? new HorizontalPanTransition(image, width, viewRect.width())
          : new PortraitTransition(image, width, height, viewRect);
    } else {
      return expand ? new LandscapeTransition(image, width, height, viewRect)
          : new VerticalPanTransition(image, height, viewRect.height());
    }
  }


}
