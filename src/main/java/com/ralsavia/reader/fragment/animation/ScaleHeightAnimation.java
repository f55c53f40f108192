/*
 * Lays an image out at the full height of a bounds rectangle, with a width derived from a height
 * ratio. It then zooms the image out from 1.3x to 1x around the rectangle's centre over 3.8
 * seconds. reset applies the layout, and createAnimation builds the zoom that plays on it.
 */
package com.ralsavia.reader.fragment.animation;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ScaleHeightAnimation implements PanelAnimation {
    private final float scale;
    private final Rect bounds;
    private final int targetHeight;
    private final ImageView view;

    public ScaleHeightAnimation(ImageView view, int currentHeight, int targetHeight, Rect bounds) {
        this.view = view;
        // The field receives currentHeight, not the targetHeight argument. The argument is used
        // only to compute scale below.
        this.targetHeight = currentHeight;
        this.bounds = bounds;
        // scale is the targetHeight argument over the bounds height, for example 300 / 600 = 0.5.
        this.scale = (float) targetHeight / (float) bounds.height();
    }

    @Override
    public void reset() {
        view.scrollTo(0, 0);
        // The width is the stored height (currentHeight) divided by scale, so 400 / 0.5 gives 800.
        // The height stays fixed to the bounds height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (targetHeight / scale), bounds.height());
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    @Override
    public Animation createAnimation() {
        // Zooms from 1.3x to 1x, pivoting on the absolute bounds centre and holding the end state
        // after the run.
        ScaleAnimation animation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, bounds.centerX(), bounds.centerY());
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(3800);
        return animation;
    }
}
