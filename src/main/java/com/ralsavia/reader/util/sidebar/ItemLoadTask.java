/*
 * Initialises a home panel item and the host's panel sections off the UI thread. Then, on the UI
 * thread, it rebuilds the drawer views, sidebar, pager and indicator and resets the host to the
 * first page. The index and uri are passed to initDrawerViews and the position to setupSidebar.
 */
package com.ralsavia.reader.util.sidebar;

import android.net.Uri;
import android.os.AsyncTask;

import com.ralsavia.reader.fragment.panel.HomePanelFactory;

class ItemLoadTask extends AsyncTask<Void, Void, Void> {

	final HomePanelFactory item;
	final int index;
	final Uri uri;
	final int position;
	final SidebarNavigationHelper This;
	
	ItemLoadTask(SidebarNavigationHelper host, HomePanelFactory item, int index, Uri uri, int position) {
		This = host;
		this.item = item;
		this.index = index;
		this.uri = uri;
		this.position = position;
	}
	
	@Override
	protected Void doInBackground(Void... items) {
		item.init(This.appConfig);

		This.loadPanelSections();

		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Runs only after both background steps have finished, and always in this order.
		This.initDrawerViews(index, uri);

		This.setupSidebar(position, This.panelsTextColor);
		This.initPager(item);
		This.updateIndicatorStyle();
		This.resetToFirst();
	}
}
