/*
 * Four-container panel on a transparent background without auto-rotation, whose content layouts
 * depend on the display type. The banner targets the last container and is only wanted while that
 * container holds no fragment.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

public class M300Panel extends BasePanelFragment {
    
    public static final List<String> pageNames = new M300PageNames();
    
    private final int[] elementIds = new int[] {
            R.id.panel_m300_element_1,
            R.id.panel_m300_element_2,
            R.id.panel_m300_element_3,
            R.id.panel_m300_element_4
    };

    public static M300Panel create(ContentItem contentItem, int panelIndex, boolean isHorizontal) {
        M300Panel fragment = new M300Panel();
        BasePanelFragment.applyArguments(contentItem, panelIndex, isHorizontal, fragment);
        return fragment;
    }

    @Override
    protected int getContentBackground() {
        return Color.TRANSPARENT;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.panel_m300;
    }

    @Override
    protected int[] getContainerIds() {
        return elementIds;
    }

    /**
     * getCurrentIndex gives 3 here, so the check fails as soon as any fragment occupies the fourth
     * container.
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
     * Two passes pick the layout. On a tablet, element_1 gets the large news box and every other
     * container the smaller news layout; on any other display type, every container gets the light
     * generic layout. Example: element_2 on a phone gets generic_light from the first pass, and
     * the second pass leaves it unchanged.
     */
    @Override
    public int getContentLayout(int elementIndex) {
        DisplayType displayType = PPApplication.getDisplayType();
        int layout = elementIndex != R.id.panel_m300_element_1 && displayType == DisplayType.DISPLAY_TABLET ? R.layout.content_box_news_m001 : R.layout.content_box_generic_light;
        layout = (elementIndex == R.id.panel_m300_element_1 && displayType == DisplayType.DISPLAY_TABLET) ? R.layout.content_box_news_large : layout;
        return layout;
    }

}
