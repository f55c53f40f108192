/*
 * Names nine anchor positions and parses text into one, falling back to CENTER.
 */
package com.ralsavia.reader.model;

public enum AnchorPosition {
    CENTER,
    BOTTOM,
    TOP,
    LEFT,
    RIGHT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT;

    public static AnchorPosition fromString(String value) {
        AnchorPosition result = CENTER;
        try {
            // Hyphens become underscores and letters are upper-cased, so "top-left" gives
            // TOP_LEFT; null or unknown text leaves CENTER.
            result = AnchorPosition.valueOf(value.replace("-", "_").toUpperCase());
        } catch (Exception e) {
            // Do nothing
        }
        return result;
    }
}
