/*
 * Two-page panel of three boxes per page with a banner, whose item list is padded so both pages
 * exist. getDocument adds placeholders to the inherited items. The layout and id tables describe
 * the two pages, and getContentLayoutIds picks phone or tablet box layouts. MultiPagePanel passes
 * all of these to PageFragmentFactory, and any page past the second reuses the second layout and
 * ids.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.fragment.contentbox.PlaceholderContentFactory;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.model.feed.ItemList;

import java.util.List;

/**
 * <p>M310</p>
 *
 */
public class M310Panel extends MultiPagePanel {
    /**
     * List of names for this type of panel
     */
    public static final List<String> pageNames = new M310Names();

    // -----------------------------------------------------------------------
    /**
     * <p>Ottiene un'istanza di M310Panel</p>
     *
     * <p>Parametri:</p>
     * @param contentItem il contenuto del pannello.
     * @param pageIndex l'indice di posizione della pagina visualizzata.
     */
    public static M310Panel create(ContentItem contentItem, int pageIndex, boolean visible) {
        M310Panel panel = new M310Panel();
        applyArguments(contentItem, pageIndex, visible, panel);
        return panel;
    }

    @Override
    protected int getContentBackground() {
        return Color.TRANSPARENT;
    }

    @Override
    protected ItemList getDocument() {
        // Padding to six fills both three-box rows. With two real items, the factory would
        // otherwise count one page, since 3 is at least 2. The banner belongs on page index 1, so
        // it would never appear. A list that already has six or more items is returned unchanged.
        ItemList superItems = super.getDocument();
        PlaceholderContentFactory contentRotator =
            new PlaceholderContentFactory(this.getSectionId());
        while (superItems.size() < 6) {
            superItems.add(contentRotator.getNewPlaceholder());
        }
        return superItems;
    }

    private final int[] pageLayouts = new int[] {
            R.layout.panel_m310_page_1,
            R.layout.panel_m310_page_2
    };

    @Override
    protected int[] getLayoutIds() {
        return this.pageLayouts;
    }

    /**
     * Both rows reuse the same three ids. Each page is its own InternalPageFragment with its own
     * layout and child fragments, so the ids do not clash across pages.
     */
    private final int[][] pageElementIds = new int[][]
            {
              { R.id.panel_m310_page_element_1,
                R.id.panel_m310_page_element_2,
                R.id.panel_m310_page_element_3 },
              { R.id.panel_m310_page_element_1,
                R.id.panel_m310_page_element_2,
                R.id.panel_m310_page_element_3 }
        };

    @Override
    protected int[][] getElementIds() {
        return this.pageElementIds;
    }

    @Override
    protected int[][] getContentLayoutIds() {

        // On phones, the first box of page one and the last box of page two use the news layout.
        // Positions line up with pageElementIds.
        return // layouts for smartphones
               PPApplication.getDisplayType() == DisplayType.DISPLAY_PHONE
                    ? new int[][]
                       {
                         { R.layout.content_box_news,
                           R.layout.content_box_m310,
                           R.layout.content_box_m310 },
                         { R.layout.content_box_m310,
                           R.layout.content_box_m310,
                           R.layout.content_box_news }
                       }
                    : // normal section for tablets
                      new int[][]
                         {
                           { R.layout.content_box_m310,
                             R.layout.content_box_m310,
                             R.layout.content_box_m310 },
                           { R.layout.content_box_m310,
                             R.layout.content_box_m310,
                             R.layout.content_box_m310 }
                         };

    }

    @Override
    protected boolean usesBanner() {
        return true;
    }

    @Override
    protected boolean usesAdSlot() {
        return false;
    }

    /**
     * 3 + 3 − 1 = 5, so the factory's split lands on page index 1. The banner container is 3 − (6
     * − 5) = 2, the last box of the second page.
     */
    @Override
    protected int getLastIndex() {
        int ret = 0;
        int[][] contentIds = this.getElementIds();
        if (contentIds != null) {
            for (int i = 0; i < contentIds.length; i++) {
                ret += contentIds[i].length;
            }
            ret--;
        } else {
            ret = -1;
        }
        return ret;
    }
}
