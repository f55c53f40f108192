/*
 * Click handler that toggles the host's second-level panel only while the start-side drawer is
 * closed; clicks made while the drawer is open do nothing.
 */
package com.ralsavia.reader.util.sidebar;

import android.support.v4.view.GravityCompat;
import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {
		final SidebarNavigationHelper This;
		
		DrawerOpenClickListener(SidebarNavigationHelper host) {
			This = host;
		}
		
		@Override
		public void onClick(View arg0) {
			if (!This.drawerLayout.isDrawerOpen(GravityCompat.START)) {				
				This.toggleSecondLevel();
			}
		}
	}
