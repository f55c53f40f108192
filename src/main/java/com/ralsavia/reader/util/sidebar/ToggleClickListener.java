/*
 * Click handler that always hides the host's second-level panel, whatever state the drawer is in.
 */
package com.ralsavia.reader.util.sidebar;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
		final SidebarNavigationHelper This;
		
		ToggleClickListener(SidebarNavigationHelper host) {
			This = host;
		}
		
		@Override
		public void onClick(View arg0) {
			This.hideSecondLevel();
		}
	}
