/*
 * Refreshes the host's sidebar list, reattaches its item click handling, then flags the host as
 * logged in.
 */
package com.ralsavia.reader.util.sidebar;

class AdapterRefreshRunnable implements Runnable {
	final SidebarNavigationHelper This;

	AdapterRefreshRunnable(SidebarNavigationHelper host) {
		This = host;
	}

	@Override
	public void run() {
		This.sidebarAdapter.notifyDataSetChanged();
		This.refreshItemClickListener();
		This.loggedIn = true;
	}
}
