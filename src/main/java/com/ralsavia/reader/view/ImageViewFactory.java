/*
 * Supplies each child view an ImageSwitcher asks for: a new ImageView that fills the switcher.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Makes the image views of an ImageSwitcher, filling the switcher.
 */
public class ImageViewFactory implements ViewSwitcher.ViewFactory {

    private final Context context;

    public ImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(context);
        // FrameLayout params match the switcher, which is a FrameLayout.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
