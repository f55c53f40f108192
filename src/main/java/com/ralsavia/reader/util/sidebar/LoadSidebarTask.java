package com.ralsavia.reader.util.sidebar;

import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;

/**
 * Async task for the loading of sidebar contents.
 */
class LoadSidebarTask extends AsyncTask<Void, Void, Void> {

    final SidebarNavigationHelper owner;

	LoadSidebarTask(SidebarNavigationHelper owner) {
		super();
        this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// load home panel contents
		owner.content.init(owner.appConfig);

		return null;
	}

	@Override
	protected void onPostExecute(Void params) {

		// Keeps the drawer locked closed while the pages are reloaded.
		owner.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		owner.advanceInterstitial();
		owner.reloadPages();		

		// load the sidebar adapter
		owner.sidebarAdapter = new SidebarAdapter(owner, owner.panelsTextColor, owner.panelIndex);
		owner.drawerMenu.setAdapter(owner.sidebarAdapter);

		// open the current panel
		owner.openPanelUrl(owner.currentSection);
	}

}
