/*
 * One-shot configuration listener: on the first change it unregisters itself and prepares, without
 * executing, a SidebarLoadTask for the new model. SidebarItemClickListener executes that task on a
 * later item click.
 */
package com.ralsavia.reader.util.sidebar;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ConfigurationListener;

class ModelReadyListener implements ConfigurationListener {
	final SidebarNavigationHelper This;

	ModelReadyListener(SidebarNavigationHelper host) {
		This = host;
	}

	@Override
	public void onAppConfigurationChanged(AppConfiguration model) {
		This.appConfig.removeListener(this);
		This.loadTask = new SidebarLoadTask(This, model);
	}
}
