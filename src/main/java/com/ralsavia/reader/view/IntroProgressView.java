/*
 * ImageView that shows the scaled splash drawable only while it has a parent, can detach itself
 * from that parent, and releases the splash bitmap's memory when removed from the window.
 */
package com.ralsavia.reader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.util.ResourceImageSetter;

public class IntroProgressView extends ImageView {
    private ResourceImageSetter splashLoader;

    public void showSplash() {
        if (getParent() != null) {
            splashLoader.setScaledImage(R.drawable.splash, this);
        }
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    public void removeFromParent() {
        ViewGroup viewGroup = (ViewGroup) this.getParent();

        if (viewGroup != null)
            viewGroup.removeView(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Requires the current drawable to be a BitmapDrawable. The image is cleared before
        // recycling so the view never draws a recycled bitmap.
        final BitmapDrawable bd = (BitmapDrawable)getDrawable();
        final Bitmap bmp = bd.getBitmap();
        setImageBitmap(null);
        bmp.recycle();
        super.onDetachedFromWindow();
    }

    protected IntroProgressView() {
        super(null);
    }
}
