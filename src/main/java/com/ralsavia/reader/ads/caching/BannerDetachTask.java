/*
 * Removes the overlay banner from its parent after the timeout and sets overlayEnabled, so the
 * next showBannerOverlay re-attaches the same web view instead of loading it again.
 */
package com.ralsavia.reader.ads.caching;

import android.widget.RelativeLayout;

//--------------class BannerDetachTask start--------------
class BannerDetachTask implements Runnable {
	
	final BannerAttachTask task;
	
	BannerDetachTask(BannerAttachTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.manager.setOverlayEnabled(true);
		if (task.manager.bannerWebView != null) {
			RelativeLayout parent = (RelativeLayout) task.manager.bannerWebView.getParent();
			if (null != parent) {
				parent.removeView(task.manager.bannerWebView);
			}
		}
	}
}
//--------------class BannerDetachTask end--------------
