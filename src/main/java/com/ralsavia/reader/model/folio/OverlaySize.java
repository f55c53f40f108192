/*
 * Immutable width and height pair; OverlayAsset builds it from the width and height attributes,
 * with 0.0 as the default.
 */
package com.ralsavia.reader.model.folio;

public class OverlaySize {

    private final double width;
    private final double height;

    public OverlaySize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }
}
