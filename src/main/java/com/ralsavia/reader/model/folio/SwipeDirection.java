/*
 * Swipe axes: horizontal or vertical.
 */
package com.ralsavia.reader.model.folio;

public enum SwipeDirection {
    HORIZONTALSWIPE,
    VERTICALSWIPE
}
