/*
 * One-shot listener registered by ReloadClickListener. When the configuration changes, it
 * unregisters itself, stores the new model on the host and starts a LoadSidebarTask.
 */
package com.ralsavia.reader.util.sidebar;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ConfigurationListener;

class ModelReloadListener implements ConfigurationListener {
	final ReloadClickListener clickListener;
	
	ModelReloadListener(ReloadClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onAppConfigurationChanged(AppConfiguration model) {
		// Removing the listener first means later configuration changes do not start further
		// reloads.
		clickListener.This.appConfig.removeListener(this);
		clickListener.This.appConfig = model;
		new LoadSidebarTask(clickListener.This).execute();
	}
}
