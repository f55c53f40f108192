/*
 * Drawer toggle bound to the activity's toolbar. Besides the standard open and close handling, it
 * hides the host's second-level panel each time the drawer finishes opening. The two resource ids
 * are the accessibility descriptions for the open and closed states.
 */
package com.ralsavia.reader.util.sidebar;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class SidebarDrawerToggle extends ActionBarDrawerToggle {
		
	final SidebarNavigationHelper This;
	
	SidebarDrawerToggle(SidebarNavigationHelper host, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		This = host;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// The superclass call keeps the toolbar indicator in step with the drawer, so it must stay
		// before the panel is hidden.
		super.onDrawerOpened(drawerView);
		
		This.hideSecondLevel();
	}
}
