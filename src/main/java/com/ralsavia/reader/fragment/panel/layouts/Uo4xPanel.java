/*
 * Panel on black whose container set depends on the display. A tablet has six containers and any
 * other display type has four, and the first four ids are shared by both. It never auto-rotates
 * and always enables the banner, whose container depends on orientation.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import android.content.res.Configuration;
import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

public class Uo4xPanel extends BasePanelFragment {

    public static final List<String> pageNames = new Uo4xPageNames();

    /**
     * Used only when the display type is tablet.
     */
    private final int[] tabletElementIds = new int[] {
            R.id.panel_uO4x_page_element_1,
            R.id.panel_uO4x_page_element_2,
            R.id.panel_uO4x_page_element_3,
            R.id.panel_uO4x_page_element_4,
            R.id.panel_uO4x_page_element_5,
            R.id.panel_uO4x_page_element_6
    };
    
    private final int[] phoneElementIds = new int[] {
            R.id.panel_uO4x_page_element_1,
            R.id.panel_uO4x_page_element_2,
            R.id.panel_uO4x_page_element_3,
            R.id.panel_uO4x_page_element_4
    };

    public static Uo4xPanel create(ContentItem contentItem, int panelIndex, boolean isHorizontal) {
        Uo4xPanel fragment = new Uo4xPanel();
        BasePanelFragment.applyArguments(contentItem, panelIndex, isHorizontal, fragment);
        return fragment;
    }

    @Override
    protected int getContentBackground() {
        return Color.BLACK;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.panel_uo4x;
    }

    /**
     * Checked on each call, so every caller sees the set for the current display type.
     */
    @Override
    protected int[] getContainerIds() {
        if (PPApplication.getDisplayType() == DisplayType.DISPLAY_TABLET) {
            return tabletElementIds;
        } else {
            return phoneElementIds;
        }
    }

    /**
     * requestBanner still needs more than one container, which both sets provide.
     */
    @Override
    protected boolean isBannerEnabled() {
        return true;
    }

    @Override
    protected boolean isAutoRotate() {
        return false;
    }
    
    /**
     * Landscape takes the last container and any other orientation the one before it. Examples: a
     * tablet gives 5 or 4, a phone 3 or 2. The index is recomputed on each call, so it follows the
     * current orientation.
     */
    @Override
    protected int getCurrentIndex() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isLandscape ? getContainerIds().length - 1 : getContainerIds().length - 2;
    }

    /**
     * Only a tablet's first container gets the large layout; phones use the generic layout
     * everywhere.
     */
    @Override
    public int getContentLayout(int elementIndex) {
        DisplayType displayType = PPApplication.getDisplayType();
        int layout = displayType == DisplayType.DISPLAY_TABLET && elementIndex == R.id.panel_uO4x_page_element_1 ? R.layout.content_box_uo4x_large : R.layout.content_box_generic_uo4x;
        return layout;
    }

}
