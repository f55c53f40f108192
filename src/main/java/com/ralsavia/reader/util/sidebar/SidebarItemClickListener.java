/*
 * Handles taps on the drawer list. When logged in, the last row starts the connect flow. Any other
 * row that carries a LinkSidebarItem becomes the selected row, and its URL is opened either
 * through a pending SidebarLoadTask or directly through the host. Rows with any other item type
 * are ignored.
 */
package com.ralsavia.reader.util.sidebar;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.util.PPUtilities;

class SidebarItemClickListener implements AdapterView.OnItemClickListener {
	
	final SidebarNavigationHelper This;

	SidebarItemClickListener( SidebarNavigationHelper host) {
		This = host;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
		// The last row counts as the connect row only after AdapterRefreshRunnable has set
		// loggedIn.
		if (This.loggedIn && position == This.sidebarAdapter.getCount()-1) {
			This.fragmentListener.connect(This.activity);
		} else {
			SidebarItem item = (SidebarItem) view.getTag();
			
			if (item instanceof LinkSidebarItem) {
				LinkSidebarItem linkSidebarItem = (LinkSidebarItem) item;
				
				int oldIndex = This.selectedIndex;
				This.selectedIndex = position;
								
				String urlString = linkSidebarItem.getUrl();
				
				/*
				 * If the link has the "ppbt" parameter, we copy it and
				 * append the title of the selected item as "pptitle".
				 */
				if (!TextUtils.isEmpty(PPUtilities.getQueryParameter(urlString, "ppbt"))) {
					Uri parsedUri = Uri.parse(urlString);
					Uri.Builder builder = new Uri.Builder();
					
					builder.scheme(parsedUri.getScheme());
					builder.authority(parsedUri.getAuthority());
					builder.path(parsedUri.getPath());
					builder.encodedQuery(parsedUri.getEncodedQuery());
					builder.appendQueryParameter("pptitle", item.getTitle());
					builder.encodedFragment(parsedUri.getEncodedFragment());
					
					urlString = builder.build().toString();
				}
				
				// A task prepared by ModelReadyListener applies the configuration first and then
				// opens the URL itself.
				if (This.loadTask != null) {
					This.loadTask.execute(urlString);
				} else {
					if ( ! This.openPanelUrl(urlString)) {
						// Restores the previous selection when the host does not open the URL.
						This.selectedIndex = oldIndex;
					}
				}
			}
		}
	}
}
