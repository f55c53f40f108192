/*
 * Slides an image horizontally from a left-shifted start back to its resting position. The
 * distance covered is the difference between two widths.
 */
package com.ralsavia.reader.fragment.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class TranslateXAnimation implements PanelAnimation {
    private final ImageView view;
    private final int offset;

    public TranslateXAnimation(ImageView view, int bwidth, int width) {
        this.view = view;
        // Extra width to travel: 1000 and 800 give 200. A negative result makes the slide start
        // from the right instead.
        this.offset = bwidth - width;
    }

    @Override
    public void reset() {
        view.scrollTo(0, 0);
    }

    @Override
    public Animation createAnimation() {
        // Starts offset pixels to the left (-200 in the example) and eases to 0 over 3.8 s,
        // keeping the end position.
        TranslateAnimation animation = new TranslateAnimation(-offset, 0, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(3800);
        return animation;
    }
}
