/*
 * Describes one queued job for the PDF cache: a string key, the source page and the view to
 * redraw, a priority, a prefetch flag, a rotation and an offset. When a source page is given, the
 * issue and page number are copied from it; otherwise subclasses such as FileRequest set them. Two
 * requests are equal when their keys are equal, which lets removal by object find an earlier
 * queued request with the same key.
 */
package com.ralsavia.reader.util.cache2;

import android.graphics.PointF;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.model.cache.Page;
import com.ralsavia.reader.view.PPPageView;

class PageRequest {

    protected final String key;

    protected final boolean                                   prefetch;
    private final Page                                        source;
    protected final int                                       priority;
    private final PPPageView                                  view;
    //used to handle PDF rotation
    protected int rotation;
    private PointF                                            offset;
    protected Issue pageInfo;
    protected int page;

    PageRequest(Page source, PPPageView view, String key, boolean prefetch, int priority) {
        this.source = source;
        this.view = view;
        this.key = key;
        this.prefetch = prefetch;
        this.priority = priority;
        if (source != null) {
            setPageInfo(source.getIssue());
            setPage(source.getNumber());
        }
    }

    /**
     * Calls the basic constructor first, so pageInfo and page come from the source before the
     * offset and rotation are stored.
     */
    PageRequest(Page source, PPPageView view, String key, boolean prefetch, int priority, int rotation, PointF offset) {
        this(source, view, key, prefetch, priority);
        this.offset = offset;
        this.rotation = rotation;
    }

    public PPPageView getView() {
        return view;
    }

    protected void setPage(int page) {
        this.page = page;
    }

    protected void setPageInfo(Issue pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PointF getOffset() {
        return offset;
    }

    @Override
    public boolean equals(Object o) {
        PageRequest other = (PageRequest) o;
        return other.key.equals(this.key);
    }
}
