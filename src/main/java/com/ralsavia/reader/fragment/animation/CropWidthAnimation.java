/*
 * Sizes an image to the full width of a bounds rectangle, then zooms it out from 1.3x to normal
 * size around the rectangle's centre. reset sets up the layout that the returned animation then
 * scales.
 */
package com.ralsavia.reader.fragment.animation;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropWidthAnimation implements PanelAnimation {

    private final float scale;
    private final ImageView view;
    private final int targetHeight;
    private final Rect bounds;

    public CropWidthAnimation(ImageView view, int currentWith, int targetHeight, Rect bounds) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.bounds = bounds;
        // Ratio of the current width to the bounds width. For example, 600 / 1200 gives 0.5. A
        // zero-width rectangle makes this float division yield infinity or NaN.
        this.scale = (float) currentWith / (float) bounds.width();
    }

    @Override
    public void reset() {
        view.scrollTo(0, 0);
        // The height is targetHeight divided by scale. With scale 0.5 and targetHeight 400 the
        // view is laid out 800 high and centred in its FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), (int) (targetHeight / scale));
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    @Override
    public Animation createAnimation() {
        // The pivot is given in absolute pixels at the bounds centre. Fill-after keeps the final
        // 1x state once the 3.8 s run ends.
        ScaleAnimation animation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, bounds.centerX(), bounds.centerY());
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(3800);
        return animation;
    }
}
