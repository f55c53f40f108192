/*
 * Immutable pair of a page number and its title.
 */
package com.ralsavia.reader.model;

public class PageRef {
    private final int pageNumber;
    private final String title;

    public PageRef(int number, String title) {
        pageNumber = number;
        this.title = title;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getTitle() {
        return title;
    }
}
