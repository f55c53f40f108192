/*
 * Six-container dashboard panel on black with auto-rotation on. Every container gets the captioned
 * content layout, and the banner, when enabled, takes the sixth container.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

public class Dashboard6aPanel extends BasePanelFragment {
    
    public static final List<String> pageNames = new Dashboard6aPageNames();
    
    private final int[] elementIds = new int[] {
            R.id.panel_dashboard_element_1,
            R.id.panel_dashboard_element_2,
            R.id.panel_dashboard_element_3,
            R.id.panel_dashboard_element_4,
            R.id.panel_dashboard_element_5,
            R.id.panel_dashboard_element_6
        };
    
    /**
     * Creates the panel and hands its arguments to the base class helper.
     */
    public static Dashboard6aPanel create(ContentItem contentItem, int panelIndex, boolean isHorizontal) {
        Dashboard6aPanel fragment = new Dashboard6aPanel();
        BasePanelFragment.applyArguments(contentItem, panelIndex, isHorizontal, fragment);
        return fragment;
    }

    @Override
    protected int getContentBackground() {
        return Color.BLACK;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.panel_dashboard_6a;
    }

    @Override
    protected int[] getContainerIds() {
        return elementIds;
    }

    /**
     * A banner is wanted only when getPanelBackgroundColor returns exactly 2; six containers
     * satisfy the count check in requestBanner.
     */
    @Override
    protected boolean isBannerEnabled() {
        return getPanelBackgroundColor() == 2;
    }

    @Override
    protected boolean isAutoRotate() {
        return true;
    }

    /**
     * With six ids this is 5, the last container.
     */
    @Override
    protected int getCurrentIndex() {
        return elementIds != null ? elementIds.length - 1 : -1;
    }

    /**
     * The element index plays no part in the choice.
     */
    @Override
    public int getContentLayout(int elementIndex) {
        return R.layout.content_box_generic_with_caption;
    }

}
