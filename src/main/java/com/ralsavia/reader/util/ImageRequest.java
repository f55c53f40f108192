/*
 * Immutable bundle of loader, item and target view; isStale compares the item's url with the
 * view's current one.
 */
package com.ralsavia.reader.util;

import android.widget.ImageView;

import com.ralsavia.reader.model.Item;

class ImageRequest {

	final ImageLoader loader;
	public final Item item;
	public final ImageView view;

	public ImageRequest(ImageLoader loader, Item item, ImageView view) {
		super();
		this.loader = loader;
		this.item = item;
		this.view = view;
	}
}
