/*
 * Sizes the overlay banner web view from the width and height query parameters of its original
 * URL, given in dp, and moves it into the given container. On a first attach it may schedule a
 * BannerDetachTask after the configured timeout; on a re-attach it empties the old parent first.
 */
package com.ralsavia.reader.ads.caching;

import android.util.Log;
import android.widget.RelativeLayout;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;

//--------------class BannerAttachTask start--------------
class BannerAttachTask implements Runnable {
	
	final ADVCacheManager manager;
	final RelativeLayout layout;
	
	BannerAttachTask(ADVCacheManager manager, RelativeLayout layout) {
		this.manager = manager;
		this.layout = layout;
	}
	
	@Override
	public void run() {
		String url = manager.bannerWebView.getOriginalUrl();
		int width, height;
		// Defaults when parsing fails are 50dp high and width -1, which LayoutParams treats as
		// MATCH_PARENT; "...?width=320&height=50" gives dpToPx(320) by dpToPx(50).
		height = PPApplication.dpToPx(50);
		width = -1;
		try {
			width = Integer.parseInt(PPUtilities.getQueryParameter(url, "width"));
			height = Integer.parseInt(PPUtilities.getQueryParameter(url, "height"));
			width = PPApplication.dpToPx(width);
			height = PPApplication.dpToPx(height);
		}
		catch (Exception e) {
			Log.w("Reader", "ADVCacheManager.attachBannerToTheRequestingActivity - error parsing size url params for banner: ", e);
		}
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		manager.bannerWebView.setLayoutParams(layout);
		RelativeLayout parent = (RelativeLayout) manager.bannerWebView.getParent();
		// The timed removal is armed only when the web view is not shown yet; a timeout of 0 or
		// less keeps it shown.
		if (null == parent) {
			int delay = AppConfiguration.getInstance().getConfigurationInteger("advertising-banner-overlay-timeout-in-sec");
			if (delay > 0) {
				(manager.bannerWebView).postDelayed(new BannerDetachTask(this), delay*1000);
			}
		}
		else {
			// Clears the whole old parent, not only the banner, so the web view can be added to
			// the new container.
			parent.removeAllViews();
		}
		this.layout.removeAllViews();
		this.layout.addView(manager.bannerWebView);
	}
}
//--------------class BannerAttachTask end--------------
