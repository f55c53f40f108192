/*
 * Re-fits the box image on every global layout pass, because fitImage uses the ImageView's width
 * and height, which are zero until the view is measured.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

class BitmapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ImageView imageView;
    /**
     * Despite its name, this holds the alignment value that setBitmapOn passes in and that is
     * handed back to fitImage.
     */
    private final String url;
    final ContentBoxFragment owner;

    public BitmapLayoutListener(ContentBoxFragment owner, ImageView imageView, String url) {
        this.owner = owner;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.fitImage(imageView, url);
    }
}
