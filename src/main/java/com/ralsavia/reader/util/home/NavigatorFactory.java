/*
 * Chooses the home navigator from the newsstand-navigation-mode setting, ignoring case.
 * "actionbar" gives NewsstandNavigator, "sidebar" or the default gives SidebarNavigationHelper,
 * and any other value gives SimpleNavigator.
 */
package com.ralsavia.reader.util.home;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.sidebar.SidebarNavigationHelper;

public class NavigatorFactory {
	
	public NavigatorFactory() {
	}
	
	public NavigationHandler create(AppConfiguration page) {
		NavigationHandler handler;
		
		String navigationMode = page.getConfigurationWithDefault("newsstand-navigation-mode", "sidebar");
		
		if (navigationMode.equalsIgnoreCase("actionbar")) {
			handler = new NewsstandNavigator(page);
		} else if (navigationMode.equalsIgnoreCase("sidebar")) {
			handler = new SidebarNavigationHelper(page);
		} else {
			handler = new SimpleNavigator(page);
		}
		
		return handler;
		
	}

}
