/*
 * Turns numbered configuration keys into menu items and returns a map from each added item's id to
 * its URL action. For each index it reads a URL key and a title key built from name, optional
 * variant and index. An item is added only when its URL is non-empty, and it gets an icon and
 * if-room action display only when a matching PNG exists under the home folder's assets.
 */
package com.ralsavia.reader.util.menu;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.KeyValuePair;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;

/**
 * Builds toolbar menu items from the app configuration.
 */
public class DefaultToolbarMenuBuilder implements ToolbarMenuBuilder {

	private final String name;
	/**
	 * Empty when built with the one-argument constructor, which drops the variant segment from
	 * every key.
	 */
	private final String variant;


	public DefaultToolbarMenuBuilder(final String name) {
		this(name, "");
	}

	public DefaultToolbarMenuBuilder(final String name, final String variant) {
		this.name = name;
		this.variant = variant;
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.util.menu.ToolbarMenuBuilder#createMenuItems(android.view.Menu, com.ralsavia.reader.model.AppConfiguration, android.app.Activity, int, int)
	 */
	@Override
	public SparseArray<KeyValuePair> createMenuItems(final Menu menu, final AppConfiguration configuration,
                                                     final Activity activity, final int maxBtnsCount,
                                                     final int defaultItemsCount) {
		// Icon height defaults to 24, which BitmapLoader treats as an mdpi height and scales to
		// the screen density.
		return createMenuItems(menu, configuration, activity, maxBtnsCount, defaultItemsCount, 24);
	}

	@Override
	public SparseArray<KeyValuePair> createMenuItems(final Menu menu, final AppConfiguration configuration,
                                                     final Activity activity, final int maxBtnsCount,
                                                     final int defaultItemsCount, int iconHeight) {

		final BitmapLoader bitmaps = new BitmapLoader(activity.getResources());
		final SparseArray<KeyValuePair> actions = new SparseArray<>();
		
		String url;
		String defaultTitle;
		String variantSuffix;
		// The bound is inclusive of defaultItemsCount + 1, so defaultItemsCount 3 checks indices 1
		// to 4.
		for (int i = 1; i <= defaultItemsCount + 1; i++) {
            // With name "menu" and variant "dark", index 2 reads "menu-url-dark-2"; with no
            // variant it reads "menu-url-2".
            variantSuffix = TextUtils.isEmpty(variant) ? "" : String.format("%s-", variant);
			url = configuration.getConfiguration(String.format("%s-url-%s%d", name, variantSuffix, i));
			// The title falls back to "Menu i" when the text key is absent.
			defaultTitle = String.format("Menu %d", i); 
			String menuName = configuration.getConfigurationWithDefault(String.format("%s-text-%s%d", name, variantSuffix, i), defaultTitle);
			
			if (!TextUtils.isEmpty(url)) {
				// The item id is the index i, and it is also the key of the returned entry, so a
				// click id maps straight back to its URL.
				MenuItem item = menu.add(Menu.NONE, i, Menu.NONE, menuName);
                String key = PPUtilities.getHomeFolderPath() + String.format("/assets/%s-icon-%s%d.png", name, variantSuffix, i);
				File iconFile = new File(key);
				if (iconFile.exists()) {
					// the fourth argument is used as the icon tint color
					item = item.setIcon(bitmaps.getTintedDrawable(key, iconHeight, maxBtnsCount));
					
					MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				}
				// Both key and value of the pair hold the URL.
				actions.put(item.getItemId(), new KeyValuePair(url, url)); 
			}
		}
		
		return actions;
	}
}
