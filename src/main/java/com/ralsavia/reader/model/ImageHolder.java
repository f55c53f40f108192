package com.ralsavia.reader.model;

import android.widget.ImageView;

/**
 * Pairs an ImageView with the ArchiveCallback that owns it.
 */
class ImageHolder {
    final ArchiveCallback owner;
    ImageView image;

    ImageHolder(ArchiveCallback owner) {
        this.owner = owner;
    }
}
