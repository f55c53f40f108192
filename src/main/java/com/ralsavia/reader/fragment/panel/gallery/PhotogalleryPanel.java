/*
 * Configures a two-page gallery panel for MultiPagePanel through overridden getters. Each page has
 * a layout, a row of element ids and a matching row of content layouts, all indexed by page. The
 * background is black, and both the ad slot and the banner are turned off.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

public class PhotogalleryPanel extends MultiPagePanel {
    
    public static final List<String> pageNames = new PhotogalleryPageNames();
    
    private final int[] layoutIds = new int[] {
            R.layout.panel_m100_page_1,
            R.layout.panel_m100_page_2
    };
    
    /**
     * Row n lists the element ids of page n, one on the first page and six on the second; rows
     * must stay parallel to layoutIds.
     */
    private final int[][] elementIds = new int[][] {
            {R.id.panel_m100_page_element_1},
            {R.id.panel_m100_page_element_1, R.id.panel_m100_page_element_2, R.id.panel_m100_page_element_3, R.id.panel_m100_page_element_4,
                    R.id.panel_m100_page_element_5, R.id.panel_m100_page_element_6}
    };
    
    public static PhotogalleryPanel create(ContentItem contentItem, int panelIndex, boolean isHorizontal) {
        PhotogalleryPanel fragment = new PhotogalleryPanel();
        MultiPagePanel.applyArguments(contentItem, panelIndex, isHorizontal, fragment);
        return fragment;
    }

    @Override
    protected int getContentBackground() {
        return Color.BLACK;
    }

    @Override
    protected int[] getLayoutIds() {
        return layoutIds;
    }

    @Override
    protected int[][] getElementIds() {
        return elementIds;
    }
    
    @Override
    protected int[][] getContentLayoutIds() {
        // Has the same shape as elementIds, with one content layout per element, so every element
        // on the second page shares one layout; a new array is built on each call.
        return new int[][] {
                {R.layout.content_box_m100_photogallery_page1},
                {R.layout.content_box_m100_photogallery_page2, R.layout.content_box_m100_photogallery_page2, R.layout.content_box_m100_photogallery_page2,
                        R.layout.content_box_m100_photogallery_page2, R.layout.content_box_m100_photogallery_page2, R.layout.content_box_m100_photogallery_page2}
        };
    }
    
    @Override
    protected boolean usesAdSlot() {
        return false;
    }

    @Override
    protected boolean usesBanner() {
        return false;
    }
    
    @Override
    protected int getLastIndex() {
        return -1;
    }

}
