/*
 * Holds one parsed page: its number, pixel bounds, section name and owning Issue, plus annotation
 * lists that Issue.parsePages fills directly through the public fields.
 */
package com.ralsavia.reader.model.cache;

import android.graphics.Rect;

import java.util.ArrayList;

import junit.framework.Assert;

public final class Page {
    /**
     * Every annotation clipped to this page; layers also holds those classified as layer, so each
     * layer appears in both lists.
     */
    public final ArrayList<MediaAnnotation> regions = new ArrayList<MediaAnnotation>();
    public final ArrayList<MediaAnnotation> layers = new ArrayList<MediaAnnotation>();
    private final Issue                     issue;
    private final int                       number;
    private final Rect                      bounds;
    private final String                    sectionName;

    /**
     * Package-private so that pages are built by Issue; Assert rejects a null issue or null
     * bounds.
     */
    Page(Issue issue, int number, Rect bounds, String name) {
        Assert.assertNotNull(issue);
        Assert.assertNotNull(bounds);

        this.issue = issue;
        this.number = number;
        this.bounds = bounds;
        sectionName = name;
    }

    public ArrayList<MediaAnnotation> getRegions() {
        return regions;
    }

    public ArrayList<MediaAnnotation> getLayers() {
        return layers;
    }

    public Issue getIssue() {
        return issue;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Get the (pixel) bounds of this page image.
     */
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public String toString() {
        return "PPPage I='" + number + "' B='" + bounds.toString() + "' S='" + sectionName + "'";
    }
}
