package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.widget.LinearLayout;

/**
 * This class stores the data of laid out frame's View, in order to reduce the overhead of the adapter's recycling
 */
class ThumbnailHolder {
  /**
   * The inflated item root, kept so a recycled view need not be looked up again.
   */
  LinearLayout container;
  LinearLayout lowerLayout;
}
