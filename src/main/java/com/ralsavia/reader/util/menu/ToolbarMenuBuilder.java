/*
 * Contract for filling an Android Menu from AppConfiguration and returning a SparseArray that maps
 * each added item's id to a KeyValuePair action. The shorter overload leaves the icon height to
 * the implementation.
 */
package com.ralsavia.reader.util.menu;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Menu;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.KeyValuePair;

public interface ToolbarMenuBuilder {
    /**
     * Add menu items to the toolbar and return an association between menu
     * items ids and the respective actions.
     */
    public abstract SparseArray<KeyValuePair> createMenuItems(final Menu menu, final AppConfiguration configuration,
                                                              final Activity activity, final int maxBtnsCount,
                                                              final int defaultItemsCount);

    /**
     * Same as the shorter overload with an explicit icon height, which DefaultToolbarMenuBuilder
     * scales from mdpi to the display density.
     */
    public abstract SparseArray<KeyValuePair> createMenuItems(final Menu menu, final AppConfiguration configuration,
                                                              final Activity activity,
                                                              final int maxBtnsCount, final int defaultItemsCount,
                                                              int iconHeight);
}
