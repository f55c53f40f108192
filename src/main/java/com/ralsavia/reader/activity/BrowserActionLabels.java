/*
 * Maps three browser header action ids to short text labels in a sparse array keyed by resource
 * id, and keeps the browser activity that owns them.
 */
package com.ralsavia.reader.activity;

import android.util.SparseArray;

import com.ralsavia.android.mediaworld.R;

class BrowserActionLabels extends SparseArray<String> {

	final PPBrowserActivity activity;
	
	BrowserActionLabels(PPBrowserActivity activity) {
		super();
		this.activity = activity;
		this.put(R.id.action_browser_back, "back");
		this.put(R.id.action_browser_forward, "forward");
		this.put(R.id.action_browser_open_external_browser, "open-in-browser");
	}
	
}
