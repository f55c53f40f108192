/*
 * Four-container dashboard panel on black with auto-rotation on. The first container gets a large
 * content box and the others a captioned one, and the banner goes into the fourth.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

public class Dashboard2Panel extends BasePanelFragment {
    
    public static final List<String> pageNames = new Dashboard2PageNames();
    
    private final int[] elementIds = new int[] {
            R.id.panel_dashboard_element_1,
            R.id.panel_dashboard_element_2,
            R.id.panel_dashboard_element_3,
            R.id.panel_dashboard_element_4
        };
    
    /**
     * Creates the panel and applies its arguments through the base class helper.
     */
    public static Dashboard2Panel create(ContentItem contentItem, int panelIndex, boolean isHorizontal) {
        Dashboard2Panel fragment = new Dashboard2Panel();
        BasePanelFragment.applyArguments(contentItem, panelIndex, isHorizontal, fragment);
        return fragment;
    }

    @Override
    protected int getContentBackground() {
        return Color.BLACK;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.panel_dashboard_2;
    }

    @Override
    protected int[] getContainerIds() {
        return elementIds;
    }

    /**
     * Banner only when getPanelBackgroundColor returns exactly 2.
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
     * With four ids this is 3, the fourth container.
     */
    @Override
    protected int getCurrentIndex() {
        return elementIds != null ? elementIds.length - 1 : -1;
    }

    /**
     * The argument is compared with a view id, so callers pass the container id rather than its
     * position. panel_dashboard_element_1 maps to the large layout, and any other value, unknown
     * ids included, maps to the captioned one.
     */
    @Override
    public int getContentLayout(int elementIndex) {
        if (elementIndex == R.id.panel_dashboard_element_1) {
            return R.layout.content_box_generic_large;
        } else {
            return R.layout.content_box_generic_with_caption;
        }
    }

}
