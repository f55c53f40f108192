/*
 * Holds one second-level row's name, section and divider views, and reports a tap on the name as
 * the bound item's URL. SecondLevelSidebarAdapter sets the item on every bind, so a recycled
 * holder reports the row it currently shows.
 */
package com.ralsavia.reader.util.sidebar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.NavigationItem;

public class SidebarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public TextView nameView;
	public TextView sectionView;
	public View dividerView;
	
	private final SidebarItemListener listener;
	private NavigationItem item;
	
	public SidebarViewHolder(View v, SidebarItemListener listener) {
		super(v);
		this.listener = listener;
		
		nameView = (TextView) v.findViewById(R.id.second_level_item_name);
		sectionView = (TextView) v.findViewById(R.id.second_level_section_name);
		dividerView = v.findViewById(R.id.second_level_divider); 
		
		// Only the name view is clickable; taps on the section header or the divider do nothing.
		nameView.setOnClickListener(this);
	}

	public void setItem(NavigationItem item) {
		this.item = item;
	}
	
	@Override
	public void onClick(final View v) {
		listener.onItemSelected(item.getUrl());
	}

}
