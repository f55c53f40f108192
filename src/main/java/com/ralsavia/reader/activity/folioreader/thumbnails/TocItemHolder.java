package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.view.View;

/**
 * This class stores the data of laid out frame's View, in order to reduce the overhead of the adapter's recycling
 */
class TocItemHolder {
  /**
   * The inflated row root view.
   */
  View view;
}
