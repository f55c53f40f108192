package com.ralsavia.reader.model;

import android.widget.ImageView;

/**
 * Pairs an ImageView with the ImagePageAdapter that owns it.
 */
class ImageHolder {
    final ImagePageAdapter owner;
    ImageView image;

    ImageHolder(ImagePageAdapter owner) {
        this.owner = owner;
    }
}
