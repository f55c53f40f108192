package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.widget.LinearLayout;

/**
 * This class stores the data of laid out frame's View, in order to reduce the overhead of the adapter's recycling
 */
class GalleryItemHolder {
  /**
   * The item's root layout; its first child is the thumbnail ImageView.
   */
  LinearLayout layout;
}
