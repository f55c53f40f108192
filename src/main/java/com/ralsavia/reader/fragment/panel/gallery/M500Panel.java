/*
 * Single-template panel of four equal boxes with no banner or ad slot. MultiPagePanel passes these
 * overrides to PageFragmentFactory, which slices the items four per page. Items 0–3 go on the
 * first page, 4–7 on the second, and so on, with every page reusing the one layout.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

/**
 * <p>M500 (areastorie)</p>
 *
 */
public class M500Panel extends MultiPagePanel {

    /**
     * List of names for this type of panel
     */
    public static final List<String> pageNames = new M500Names();

    // -----------------------------------------------------------------------
    /**
     * <p>Ottiene un'istanza di M500Panel</p>
     *
     * <p>Parametri:</p>
     * @param contentItem il contenuto del pannello.
     * @param pageIndex l'indice di posizione della pagina visualizzata.
     */
    public static M500Panel create(ContentItem contentItem, int pageIndex, boolean visible) {
    
        M500Panel panel = new M500Panel();
        applyArguments(contentItem, pageIndex, visible, panel);
        return panel;
    }

    @Override
    protected int getContentBackground() {
        return Color.TRANSPARENT;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] {
            R.layout.panel_m500_page
        };
    }

    /**
     * Four container ids, matched by position to the four content layouts below.
     */
    private final int[][] contentIds = new int[][]
        {
            { R.id.panel_m500_page_element_1,
              R.id.panel_m500_page_element_2,
              R.id.panel_m500_page_element_3,
              R.id.panel_m500_page_element_4 }
        };

    @Override
    protected int[][] getElementIds() {
        return this.contentIds;
    }

    @Override
    protected int[][] getContentLayoutIds() {

        // Every position gets the same box layout on both phones and tablets.
        return new int[][]
                  {
                        { R.layout.content_box_generic_m500,
                          R.layout.content_box_generic_m500,
                          R.layout.content_box_generic_m500,
                          R.layout.content_box_generic_m500 }
                   };

    }

    @Override
    protected boolean usesBanner() {
        return false;
    }

    @Override
    protected boolean usesAdSlot() {
        return false;
    }

    /**
     * The factory reads this value only when usesBanner is true, so it has no effect for this
     * panel.
     */
    @Override
    protected int getLastIndex() {
        return -1;
    }
}
