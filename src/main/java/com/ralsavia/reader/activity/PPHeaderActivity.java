/*
 * Home activity that builds a FullscreenNavigator from the intent's data URI and picks primary or
 * secondary nav colours from its ppnav query parameter, as PPBrowserActivity does, but passes the
 * app background colour and background image URI through to the navigator. onCreate stores the
 * application's home style before calling the base onCreate, and the HOME8 checks read that stored
 * value. The navigator is stopped in onDestroy.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.HomeStyle;
import com.ralsavia.reader.util.home.FullscreenNavigator;

/**
 * Home activity with a header; activity results and receivers are only
 * handled for the HOME8 style.
 */
public class PPHeaderActivity extends PPHomeActivity {
	private FullscreenNavigator browserHelper;
	/**
	 * Home style read from the application in onCreate; while it is null, every HOME8 check fails.
	 */
	private HomeStyle mode;

	/**
	 * Returns the primary nav tint colour unless the data URI has ppnav=secondary; a missing URI
	 * or any other value keeps the primary tint.
	 */
	private int loadBackgroundImage() {
		Intent intent = getIntent();
		Uri backgroundImage = intent.getData();
		int tintColor = getNavTintColor();
		if (backgroundImage != null) {
			String bgimgpath = backgroundImage.getQueryParameter("ppnav");
			if (TextUtils.equals(bgimgpath, "secondary")) {
				tintColor = getNavSecondaryTintColor();
			}
		}

		return tintColor;
	}
	@Override
	protected void lockPhoneOrientation() {
		Intent intent = getIntent();
		String sender = intent.getStringExtra("SENDER");
		// A SENDER extra not ending in "PPHomeActivity" lets the screen follow the sensor;
		// otherwise the base class's orientation lock applies.
		if (sender != null && !sender.endsWith("PPHomeActivity")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);			
		} else {
			super.lockPhoneOrientation();
		}
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mode == HomeStyle.HOME8) {
			super.handleActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void loadHomeFragment() {
		Intent intent = getIntent();
		Uri backgroundImage = intent.getData();
		browserHelper = new FullscreenNavigator(backgroundImage);
		// Here the navigator is registered as home controller before setup, the reverse of
		// PPBrowserActivity's order.
		setHomeController(browserHelper);
		browserHelper.setup(this, new HomePanelFactory(AppConfiguration.getInstance()), getAppBackgroundColor(), 
				getSidebarBackgroundColor(), getDefaultBackgroundColor(), loadBackgroundImage(), getBackgroundImageUri(), getDensityDpi());
	}

	@Override
	protected void resetAppState() {
		// not used		
	}

	@Override
	protected int getDefaultBackgroundColor() {
		Intent intent = getIntent();
		Uri backgroundImage = intent.getData();
		int bgColor = getNavBackgroundColor();
		if (backgroundImage != null) {
			String bgimgpath = backgroundImage.getQueryParameter("ppnav");
			if (TextUtils.equals(bgimgpath, "secondary")) {
				bgColor = getNavSecondaryBackgroundColor();
			}
		}

		return bgColor;
	}

	@Override
	protected void startReceiver() {
		if (mode == HomeStyle.HOME8) {
			super.startReceiver();
		}
	}

	@Override
	protected void stopReceiver() {
		if (mode == HomeStyle.HOME8) {
			super.stopReceiver();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that mode is already set if the base class calls the
		// overridden handlers during it.
		mode = ((ReaderHost)getApplication()).getHomeStyle();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		browserHelper.onStop();
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		browserHelper.onShow();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
