/*
 * Immutable page description holding a name, pixel dimensions and a size.
 */
package com.ralsavia.reader.model;

public class PageInfo {

    private final String name;
    private final int width;
    private final int height;
    private final Integer sizeKb;

    /**
     * The constructor takes height before width.
     */
    public PageInfo(String name, int height, int width, Integer sizeKb) {
        this.name = name;
        this.width = width;
        this.height = height;
        // The incoming value is divided by 1024, so 204800 becomes 200; a null argument throws on
        // unboxing.
        this.sizeKb = sizeKb / 1024;
    }

    public Integer getSizeKb() {
        return sizeKb;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
