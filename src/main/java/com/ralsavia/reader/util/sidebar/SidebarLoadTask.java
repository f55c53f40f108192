/*
 * Applies a configuration model to the host and its content in the background. Then, on the UI
 * thread, it rebuilds the pages and the sidebar adapter and opens the URL that was passed to
 * execute. If the host is paused by then, the UI steps are skipped.
 */
package com.ralsavia.reader.util.sidebar;

import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;

import com.ralsavia.reader.model.AppConfiguration;

/**
     * The task that loads and shows the side panel.
     */
class SidebarLoadTask extends AsyncTask<String, Void, Void> {
	private String url;
	private final AppConfiguration model;
	private final SidebarNavigationHelper host;
	
	public SidebarLoadTask(SidebarNavigationHelper host, AppConfiguration model) {
		this.host = host;
		this.model = model;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// Saved for onPostExecute, which opens this URL after the adapter has been rebuilt.
		this.url = params[0];
		host.appConfig = this.model;
		host.content.init(host.appConfig);
	    return null;
	}
	
	@Override
	protected void onPostExecute(final Void v) {
		if (host.paused) {
			// nothing if we aren't on the main UI anymore
			return;
		}

		// Locks the drawer closed, so the user cannot open it while the new pages are set up.
		host.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		host.advanceInterstitial();
	    host.reloadPages();
	    
	    // A fresh adapter replaces the old one, so the connect-row check in
	    // SidebarItemClickListener counts the rows of this adapter.
	    host.sidebarAdapter = new SidebarAdapter(host, host.panelsTextColor, host.panelIndex);
	    host.drawerMenu.setAdapter(host.sidebarAdapter);
	    
	    host.openPanelUrl(url);
	}
}
