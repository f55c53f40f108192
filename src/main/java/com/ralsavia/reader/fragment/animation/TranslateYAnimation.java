/*
 * Pans an image vertically by the gap between two heights. reset pulls the view up with a negative
 * top margin, and the animation starts the image offset lower. The image therefore first appears
 * at its unshifted place, then eases up into the margin position. The two only line up when reset
 * has been applied before the animation plays.
 */
package com.ralsavia.reader.fragment.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TranslateYAnimation implements PanelAnimation {
    private final ImageView view;
    private final int offset;
    private final FrameLayout.LayoutParams layoutParams;

    public TranslateYAnimation(ImageView view, int bheight, int height) {
        this.view = view;
        this.offset = bheight - height;
        // Captured once and cast, so the cast throws ClassCastException if the view's layout
        // params are not FrameLayout params.
        layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Override
    public void reset() {
        view.scrollTo(0, 0);
        // Example: heights 900 and 600 give offset 300, so the top margin becomes -300.
        layoutParams.topMargin = -offset;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public Animation createAnimation() {
        return createTranslation();
    }

    public TranslateAnimation createTranslation() {
        // In the example the image moves from +300 to 0, so its drawn top goes from 0 to -300 and
        // its lower part comes into view.
        TranslateAnimation animation = new TranslateAnimation(0, 0, offset, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setDuration(3800);
        return animation;
    }
}
