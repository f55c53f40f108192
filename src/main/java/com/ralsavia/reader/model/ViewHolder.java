/*
 * Holds the ImageView that a thumbnail view's tag points back to.
 */
package com.ralsavia.reader.model;

import android.widget.ImageView;

class ViewHolder {
    ImageView image;
}
