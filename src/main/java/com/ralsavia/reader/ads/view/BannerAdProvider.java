/*
 * Places a PPAdView at the bottom center of the container and configures it with the given ad
 * parameters. The view is found by its id and created only when absent, so repeated calls reuse
 * one view and only call setupAd again. pause and release do nothing.
 */
package com.ralsavia.reader.ads.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.ads.AdProvider;
import com.ralsavia.reader.view.PPAdView;

public class BannerAdProvider implements AdProvider {

	@Override
	public void showBanner(Activity context, RelativeLayout container, String providerId, int appId, int publisherId, int x0, int y0, int size, int opacity, String zone, int sectionId) {
		PPAdView adView = (PPAdView) container.findViewById(R.id.reader_ad_view);
		
		if (null == adView) {
			adView = new PPAdView(context);
	    			
			// Starts at 1x1 pixels and GONE, so it takes no visible space until its size or
			// visibility is changed elsewhere.
			RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(1, 1);
			adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setLayoutParams(adLayoutParams);
			
			adView.setClipChildren(true);
			adView.setClipToPadding(true);
			adView.setId(R.id.reader_ad_view);
			adView.setVisibility(View.GONE);
			
			container.addView(adView);
		}
		adView.setupAd(providerId, appId, publisherId, x0, y0, size, opacity, zone, sectionId);
	}

	@Override
	public void pause(Activity context) {

	}

	@Override
	public void release(Activity context) {

	}

}
