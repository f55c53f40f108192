package com.ralsavia.reader.fragment.panel.gallery;

import android.support.v4.app.Fragment;

import com.ralsavia.reader.fragment.contentbox.PlaceholderContentFactory;
import com.ralsavia.reader.model.feed.ItemList;

/**
 * Crea fragment per supportare un viewpager.<br>
 * <br>
 * I fragments sono del tipo {@link InternalPageFragment} <br>
 * <br>
 * La struttura del viewpager e' composta da una lista di array:<br>
 * - ogni elemento dell'array e' una pagina<br>
 * - ogni pagina contiene un array di id di risorse che corrispondono ai contenitori
 *   per i content-box richiesti dalla pagina stessa<br>
 *
 */
public class PageFragmentFactory
    implements PageFragmentProvider {
    private final ItemList items;
    private final int[][] containerGroups;
    private final int[] groupLayouts;
    private final String baseDirectory;
    private final boolean bannerEnabled;
    private final int totalItems;
    private final PlaceholderContentFactory contentRotator;
    private final int[][] groupContentLayouts;
    private final String pageKey;
    /**
     * Both stay -1 when the banner is disabled or totalItems covers every container. Otherwise
     * they hold the page and the container index where the banner goes.
     */
    private int splitIndex = -1;
    private int splitOffset = -1;
    private final boolean adsEnabled;

    public PageFragmentFactory(
            ItemList collezioneItems,
            int[][] containerIds,
            int[] pageLayout,
            int[][] contentLayouts,
            String baseDirectory,
            String pageKey,
            PlaceholderContentFactory contentRotator,
            boolean showBanner,
            int totItems,
            boolean adsEnabled) {

        this.items = collezioneItems;
        this.containerGroups = containerIds;
        this.groupLayouts = pageLayout;
        this.groupContentLayouts = contentLayouts;
        this.baseDirectory = baseDirectory;
        this.pageKey = pageKey;
        this.contentRotator = contentRotator;
        this.bannerEnabled = showBanner;
        this.totalItems = totItems;
        this.adsEnabled = adsEnabled;
        computeSplit();
    }

    /**
     * Finds the first group whose cumulative container count passes totalItems. Groups {3,3} with
     * totalItems 5: group 0 ends at 3, group 1 ends at 6 > 5. That gives splitIndex 1 and
     * splitOffset 3 - (6 - 5) = 2.
     */
    private void computeSplit() {
        if (bannerEnabled) {
            int spos = 0;
            for (int i = 0; i < containerGroups.length && splitIndex == -1; i++) {
                if (spos + containerGroups[i].length > totalItems) {
                    splitIndex = i;
                    splitOffset = containerGroups[i].length
                            - ((spos + containerGroups[i].length) - totalItems);
                }
                spos += containerGroups[i].length;
            }
        }
    }

    /**
     * Positions past the last group reuse the last group.
     */
    private int clampGroup(int gn) {
        return gn >= this.containerGroups.length
                ? this.containerGroups.length - 1
                : gn;
    }

    /**
     * Crea e ritorna {@link InternalPageFragment page} in base ai parametri indicati
     *
     * @param position
     * @return page
     */
    @Override
    public Fragment getPage(int position) {
        // split-scan delle pagine del template
        int startPos = 0;
        int stopPos = 0;
        // Sums container counts up to position to find its item range. Groups {1,4} at position 2
        // (the last group reused) give 1, 5, 9, so items 5 to 8.
        for (int i = 0; i < position + 1; i++) {
            startPos = stopPos;
            int gn = clampGroup(i);
            stopPos += this.containerGroups[gn].length;
        }
        // creiamo la lista di items per questa pagina
        ItemList pageItems = new ItemList();
        for (int k = startPos; k < stopPos; k++) {
            // The final page may get fewer items than it has containers.
            if (k < this.items.size()) {
                pageItems.add(this.items.get(k));
            }
        }
        // creiamo la pagina con i parametri preparati
        int gnumber = clampGroup(position);

        boolean hasBanner = false;
        int indexValue = splitOffset;
        // splitOffset is passed on every page, but it only takes effect where hasBanner is true.
        if (position == splitIndex && bannerEnabled) {
            hasBanner = true;
        }

        return InternalPageFragment
                .newInstance(this.groupLayouts[gnumber],
                        this.containerGroups[gnumber],
                        this.groupContentLayouts[gnumber],
                        pageItems,
                        baseDirectory,
                        pageKey,
                        this.contentRotator,
                        hasBanner,
                        indexValue,
                        adsEnabled);
    }

    @Override
    public void setProvider(PageFragmentProvider provider) {
        // do nothing
    }

    @Override
    public int getCount() {
        // At least one page, even with no items. Groups {3,3} with 7 items: the sums 3, 6, 9 give
        // 3 pages, the third reusing group 1.
        int gn, count = 0, sumItems = 0;
        do {
            gn = clampGroup(count);
            sumItems += this.containerGroups[gn].length;
            count++;
        }
        while (sumItems < this.items.size());
        return count;
    }
}
