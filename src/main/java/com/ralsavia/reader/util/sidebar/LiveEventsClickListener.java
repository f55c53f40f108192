/*
 * Opens the configured live events address in the activity reached through the owning
 * LiveButtonTask when the button is clicked.
 */
package com.ralsavia.reader.util.sidebar;

import android.text.TextUtils;
import android.view.View;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;

/**
 * Click listener for the live events button.
 */
class LiveEventsClickListener implements View.OnClickListener {

    final LiveButtonTask owner;

	LiveEventsClickListener(LiveButtonTask owner) {
        this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		AppConfiguration config = AppConfiguration.getInstance();
		String liveEventsUrl = config.getConfiguration("newsstand-live-events-url");
		// A missing or empty configuration value makes the click do nothing.
		if (!TextUtils.isEmpty(liveEventsUrl)) {
			PPApplication.openUrl(owner.This.activity, liveEventsUrl);
		}
	}

}
