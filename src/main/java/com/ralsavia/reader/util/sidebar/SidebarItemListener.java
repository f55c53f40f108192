/*
 * Callback for a chosen second-level item; it receives that item's URL.
 */
package com.ralsavia.reader.util.sidebar;

public interface SidebarItemListener {
	public void onItemSelected(String url);
}
