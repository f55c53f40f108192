/*
 * Share listener that records a successful share as an analytics event with the fixed category and
 * label, passing the reported activity between them. Errors are ignored.
 */
package com.ralsavia.reader.share;

import com.ralsavia.reader.analytics.AnalyticsManager;

public class AnalyticsEventListener implements ShareTextListener {

	private final String category;
	private final String label;
	
	public AnalyticsEventListener(String category, String label) {
		this.category = category;
		this.label = label;
	}
	
	@Override
	public void onSuccess(String activity) {
		AnalyticsManager.getInstance().trackCategoryEvent(category, activity, label);
	}
	
	@Override
	public void onError(String message) {
	}
	
}
