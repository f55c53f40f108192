/*
 * Content item that wraps one existing web panel. Its type is that panel's content URL, and
 * fragment creation returns the same panel instance whatever the position or full-issue flag.
 */
package com.ralsavia.reader.fragment.webpanel;

import android.support.v4.app.Fragment;

import com.ralsavia.reader.model.ContentItem;

/**
 * Model that load the PPWebPanelFragment implmentation.
 *
 */
public class WebPanelModel extends ContentItem {

    private final WebPanelFragment panel;

    public WebPanelModel(WebPanelFragment panel) {
        super("", "", "", "", "", null, 1, -1);
        this.panel = panel;
    }

    @Override
    public String getType() {
        return panel.getPanelContentUrl();
    }

    @Override
    public Fragment createFragment(int position, boolean isFullIssue) {
        return panel;
    }

}
