/*
 * Four-container panel on a transparent background without auto-rotation. It uses a large news box
 * for the first container and a smaller news layout elsewhere. The banner slot is the last
 * container, and a banner is wanted only while that container is still empty.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

public class M001Panel extends BasePanelFragment {
    
    public static final List<String> pageNames = new M001PageNames();
    
    private final int[] elementIds = new int[] {
            R.id.panel_m001_element_1,
            R.id.panel_m001_element_2,
            R.id.panel_m001_element_3,
            R.id.panel_m001_element_4
    };

    public static M001Panel create(ContentItem contentItem, int panelIndex, boolean isHorizontal) {
        M001Panel fragment = new M001Panel();
        BasePanelFragment.applyArguments(contentItem, panelIndex, isHorizontal, fragment);
        return fragment;
    }

    @Override
    protected int getContentBackground() {
        return Color.TRANSPARENT;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.panel_m001;
    }

    @Override
    protected int[] getContainerIds() {
        return elementIds;
    }

    /**
     * Looks up the child in the fourth container; any fragment there, banner or content, turns the
     * banner off.
     */
    @Override
    protected boolean isBannerEnabled() {
        return getChildFragmentManager().findFragmentById(getContainerIds()[getCurrentIndex()]) == null;
    }

    @Override
    protected boolean isAutoRotate() {
        return false;
    }
    
    @Override
    protected int getCurrentIndex() {
        return elementIds.length - 1;
    }

    /**
     * Compared against the view id, so callers pass the container id.
     */
    @Override
    public int getContentLayout(int elementIndex) {
        return elementIndex == R.id.panel_m001_element_1 ? R.layout.content_box_news_large : R.layout.content_box_news_m001;
    }

}
