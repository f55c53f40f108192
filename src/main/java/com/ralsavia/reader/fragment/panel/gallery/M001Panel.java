/*
 * Two-template multipage panel with a banner. The first page shows one box, and every later page
 * reuses the four-box second template because PageFragmentFactory clamps page numbers to the last
 * row. MultiPagePanel passes these overrides to the factory, and getLastIndex decides where the
 * banner goes.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.graphics.Color;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.ContentItem;

/**
 * <p>
 * Questa classe rappresenta il pannello multipagina <b>M001</b>
 * </p>
 *
 */
public class M001Panel extends MultiPagePanel {
    // -----------------------------------------------------------------------
    /**
     * <p>
     * Ottiene un'istanza di M001Panel
     * </p>
     *
     * <p>
     * Parametri:
     * </p>
     * @param contentItem il contenuto del pannello.
     * @param pageIndex l'indice di posizione della pagina visualizzata.
     */
    public static M001Panel create(ContentItem contentItem, int pageIndex, boolean visible) {
        M001Panel panel = new M001Panel();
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
                R.layout.panel_m001,
                R.layout.panel_m001_page_2
        };
    }

    /**
     * Row 0 has one container and row 1 has four. Item 0 fills the first page, items 1–4 the
     * second, items 5–8 the third, and so on.
     */
    private final int[][] contentIds = new int[][] {
            { R.id.panel_m001_element_1 },
            { R.id.panel_m001_element_1,
              R.id.panel_m001_element_2,
              R.id.panel_m001_element_3,
              R.id.panel_m001_element_4 }
    };

    @Override
    protected int[][] getElementIds() {
        return this.contentIds;
    }

    @Override
    protected int[][] getContentLayoutIds() {
        return new int[][] {
                { R.layout.content_box_m001 },
                { R.layout.content_box_generic_light,
                  R.layout.content_box_generic_light,
                  R.layout.content_box_generic_light,
                  R.layout.content_box_generic_light }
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
     * Total containers minus one: 1 + 4 − 1 = 4. The factory picks the first page whose running
     * total exceeds 4, which is page index 1. Its banner container is 4 − (5 − 4) = 3, the fourth
     * box of the second page.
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
