/*
 * Immutable holder of the three values of one second-level navigation entry; it neither parses nor
 * checks any of them.
 */
package com.ralsavia.reader.fragment.panel;

/**
 * An entry of the second-level navigation: "second-level-<id>-panel-N-section", "-name" and
 * "-url".
 */
public class NavigationItem {

    private final String section;
    private final String name;
    private final String url;

    public NavigationItem(String section, String name, String url) {
        this.section = section;
        this.name = name;
        this.url = url;
    }

    public String getSection() {
        return section;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
