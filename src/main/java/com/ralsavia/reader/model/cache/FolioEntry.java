/*
 * Holds one folio rendition's url, target viewer version and narrow and wide dimensions as given
 * by the feed, ordered by version.
 */
package com.ralsavia.reader.model.cache;

import com.ralsavia.reader.util.PPUtilities;

/**
 * One "pp:folio" rendition of an issue in the feed. Its version is the viewer version it targets;
 * entries sort newest version first.
 */
public class FolioEntry implements Comparable<FolioEntry> {

    private final String url;
    private final String targetViewer;
    private final String narrowDimension;
    private final String wideDimension;
    private final String description;
    private final String length;

    public FolioEntry(String url, String targetViewer, String narrowDimension, String wideDimension, String description, String length) {
        this.url = url;
        this.targetViewer = targetViewer;
        this.narrowDimension = narrowDimension;
        this.wideDimension = wideDimension;
        this.description = description;
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return targetViewer;
    }

    public String getNarrowDimension() {
        return narrowDimension;
    }

    public String getWideDimension() {
        return wideDimension;
    }

    @Override
    public int compareTo(FolioEntry other) {
        // The arguments are swapped, other before this, which reverses the order compareVersions
        // gives and yields the newest-first sort the class describes.
        return PPUtilities.compareVersions(other.getVersion(), getVersion());
    }
}
