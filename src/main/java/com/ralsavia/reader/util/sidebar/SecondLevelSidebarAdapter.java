/*
 * RecyclerView adapter for the second-level sidebar. It drops navigation items that have no name,
 * derives a color palette from the navigation background and tint colors in the app configuration,
 * and binds each item to a SidebarViewHolder with an optional uppercase section header. Taps reach
 * the given SidebarItemListener through the holder. Colors are painted onto the views only when a
 * holder is created, while text is set on every bind.
 */
package com.ralsavia.reader.util.sidebar;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.NavigationItem;
import com.ralsavia.reader.model.AppConfiguration;

import java.util.ArrayList;

public class SecondLevelSidebarAdapter extends RecyclerView.Adapter<SidebarViewHolder> {

	private final SidebarItemListener listener;
	private int backgroundColor;
	private int darkBackgroundColor;
	private int tintColor;
	private int lightTintColor;
	private int lightestTintColor;
	private ArrayList<NavigationItem> items;
	
	public SecondLevelSidebarAdapter(ArrayList<NavigationItem> list, SidebarItemListener listener) {
		this.listener = listener;
		// The listener is assigned before the items so that every holder created later receives
		// it.
		this.setItems(list);
	}
	
	/**
	 * Manages the color scheme.
	 * 
	 * @param model
	 *            the configuration
	 */
	private void applyColors(final AppConfiguration model) {

		// Reused HSV buffer; colorToHSV overwrites all three entries before each use.
		final float[] color = new float[3];

		int defaultBackgroundColor = Color.BLACK;
		String key = "ui-application-navigation-background-color";
		backgroundColor = model.getColorWithDefault(key,
				defaultBackgroundColor);

		int defaultTintColor = Color.WHITE;
		key = "ui-application-navigation-tint-color";
		tintColor = model.getColorWithDefault(key, defaultTintColor);
		int dBlend = 98;
		// Keeps the hue and saturation and scales the value to 98%: a background value of 0.5
		// becomes 0.49, and black stays black.
		Color.colorToHSV(backgroundColor, color);
		color[2] *= (float) dBlend / 100f;
		darkBackgroundColor = Color.HSVToColor(color);

		dBlend = 50;
		Color.colorToHSV(tintColor, color);
		// The value becomes 0.5 plus 80% of the tint's value, so 0.25 becomes 0.7; this lighter
		// color is used for the section text.
		color[2] = dBlend / 100f + color[2] * 0.8f;
		lightTintColor = Color.HSVToColor(color);

		dBlend = 70;
		Color.colorToHSV(tintColor, color);
		// Same rule with a 0.7 base: a tint value of 0.25 becomes 0.9, used for the divider.
		color[2] = dBlend / 100f + color[2] * 0.8f;
		lightestTintColor = Color.HSVToColor(color);
	}

	private void reloadItems(ArrayList<NavigationItem> items,
			final AppConfiguration model) {

		// Items are filtered before the colors are recomputed; neither step notifies the
		// RecyclerView.
		this.items = filterItems(items);
		applyColors(model);
	}

	private ArrayList<NavigationItem> filterItems(
			ArrayList<NavigationItem> items) {

		// Removals are collected first, because removing items inside the for-each loop would
		// throw ConcurrentModificationException.
		ArrayList<NavigationItem> toRemove = new ArrayList<NavigationItem>();

		for (NavigationItem navigationItem : items) {
			if (TextUtils.isEmpty(navigationItem.getName())) {
				toRemove.add(navigationItem);
			}
		}

		for (NavigationItem navigationItem : toRemove) {
			// Removes items from the caller's list in place and returns that same list, so the
			// caller sees the change too; each remove drops the first equal entry.
			items.remove(navigationItem);
		}

		return items;
	}

	@Override
	public SidebarViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

		// create a new view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.second_level_list_item, parent, false);
		
		// create a new view holder
		final SidebarViewHolder viewHolder = new SidebarViewHolder(v, listener);

		TextView itemView = viewHolder.nameView;
		TextView sectionView = viewHolder.sectionView;
		View separatorView = viewHolder.dividerView;

		// set colors
		itemView.setBackgroundColor(backgroundColor);
		itemView.setTextColor(tintColor);
		sectionView.setBackgroundColor(darkBackgroundColor);
		sectionView.setTextColor(lightTintColor);
		separatorView.setBackgroundColor(lightestTintColor);
		
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final SidebarViewHolder holder, final int position) {

		// get the data object for this position
		NavigationItem item = items.get(position);

		String name = item.getName();
		String section = item.getSection();

		// Get the views
		TextView itemView = holder.nameView;
		TextView sectionView = holder.sectionView;

		// An empty or null section hides the header and clears its text, so a recycled holder
		// shows no leftover title.
		if (TextUtils.isEmpty(section)) {
			// Hide the section title
			sectionView.setVisibility(View.GONE);
			sectionView.setText("");
		} else {
			// Display the section title
			sectionView.setVisibility(View.VISIBLE);
			sectionView.setText(section.toUpperCase());
		}

		// Bind the data to the views
		itemView.setText(name);
		holder.setItem(item);
	}

	public void setItems(ArrayList<NavigationItem> items) {
		reloadItems(items, AppConfiguration.getInstance());
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public long getItemId(final int position) {
		// The id is the item's hashCode, so equal items share an id.
		return items.get(position).hashCode();
	}
}
