/*
 * Sets up a one-template multipage panel with six content boxes per page and no banner or ad slot.
 * MultiPagePanel reads these overrides in loadDocument and passes them to PageFragmentFactory,
 * which cuts the item list into pages. With one layout, every page reuses the same layout and
 * container ids. Items 0–5 land on the first page, 6–11 on the second, and so on. pageNames
 * exposes the names listed in AreaVideoPhotoNames.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.ContentItem;

import java.util.List;

/**
 * <p>Questa class rappresenta il pannello multipagina <b>M100_AREAVIDEO_AREAPHOTO</b></p>
 *
 */
public class AreaVideoPhotoPanel extends MultiPagePanel {

    /**
     * List of names for this type of panel
     */
    public static final List<String> pageNames = new AreaVideoPhotoNames();

    // -----------------------------------------------------------------------
    /**
     * <p>Ottiene un'istanza di AreaVideoPhotoPanel</p>
     *
     * <p>Parametri:</p>
     * @param contentItem il contenuto del pannello.
     * @param pageIndex l'indice di posizione della pagina visualizzata.
     */
    public static AreaVideoPhotoPanel create(ContentItem contentItem, int pageIndex, boolean visible) {
        // The content item, page index and visibility go through the shared applyArguments before
        // the panel is handed back.
        AreaVideoPhotoPanel panel = new AreaVideoPhotoPanel();
        applyArguments(contentItem, pageIndex, visible, panel);
        return panel;
    }


    @Override
    protected int[] getLayoutIds() {
        return new int[] {
            R.layout.panel_m100_areavideo_areaphoto
        };
    }

    @Override
    protected int getContentBackground() {
        // Opaque black as an ARGB int: alpha 0xFF, with red, green and blue all 0.
        return 0xFF000000;
    }

    /**
     * There is a single row because there is a single page layout; its six ids are the containers
     * each page fills, in item order.
     */
    private final int[][] contentIds = new int[][]
        {
            { R.id.panel_m100_areavideo_areaphoto_element_1,
              R.id.panel_m100_areavideo_areaphoto_element_2,
              R.id.panel_m100_areavideo_areaphoto_element_3,
              R.id.panel_m100_areavideo_areaphoto_element_4,
              R.id.panel_m100_areavideo_areaphoto_element_5,
              R.id.panel_m100_areavideo_areaphoto_element_6 }
        };

    @Override
    protected int[][] getElementIds() {
        return this.contentIds;
    }

    @Override
    protected int[][] getContentLayoutIds() {

        // Phones and tablets both get six entries, one per container id in contentIds, because a
        // box's layout is looked up by its position in that row.
        return // layouts for smartphones
               PPApplication.getDisplayType() == DisplayType.DISPLAY_PHONE
                    ? new int[][]
                       {
                         { R.layout.content_box_icon,
                           R.layout.content_box_icon,
                           R.layout.content_box_icon,
                           R.layout.content_box_icon,
                           R.layout.content_box_icon,
                           R.layout.content_box_icon }
                       }
                    : // normal section for tablets
                      new int[][]
                       {
                         { R.layout.content_box_generic_without_caption,
                           R.layout.content_box_generic_without_caption,
                           R.layout.content_box_generic_without_caption,
                           R.layout.content_box_generic_without_caption,
                           R.layout.content_box_generic_without_caption,
                           R.layout.content_box_generic_without_caption }
                       };

    }

    /**
     * With no banner, PageFragmentFactory computes no split, so no page is marked for a banner.
     */
    @Override
    protected boolean usesBanner() {
        return false;
    }

    @Override
    protected boolean usesAdSlot() {
        return false;
    }

    /**
     * The factory reads this value only when usesBanner is true, so -1 has no effect here.
     */
    @Override
    protected int getLastIndex() {
        return -1;
    }
}
