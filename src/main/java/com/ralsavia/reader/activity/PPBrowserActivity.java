/*
 * Home-style activity that builds a FullscreenNavigator from the launching intent's data URI and
 * drives it from an options menu of back, forward and external-browser actions. loadHomeFragment
 * creates the navigator and passes it to the base class as home controller; the menu handlers,
 * onPause and onDestroy then use the same browserHelper field. The intent URI's "ppnav" query
 * parameter selects primary or secondary nav colours, for both the icon tint and the background.
 * Receivers, activity results and app-state reset are left empty here.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.home.FullscreenNavigator;
import com.ralsavia.reader.util.menu.BitmapLoader;

import java.io.File;

public class PPBrowserActivity extends PPHomeActivity {
	private FullscreenNavigator browserHelper;
	/**
	 * Maps menu item ids to labels; onCreateOptionsMenu builds each item's icon file name from its
	 * label.
	 */
	private final SparseArray<String> menuTitles = new BrowserActionLabels(this);

	private void goBack() {
		browserHelper.goBackPage();
	}

	private void goForward() {
		browserHelper.goForwardPage();
	}

	private void openExternal() {
		browserHelper.reloadPage();
	}
	
	/**
	 * Returns the primary nav tint colour unless the intent's data URI has ppnav=secondary, e.g.
	 * "...?ppnav=secondary" gives getNavSecondaryTintColor(); a missing URI, a missing parameter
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
		// A SENDER extra whose value does not end in "PPHomeActivity" lets the screen follow the
		// sensor; no extra, or a sender ending in that suffix, keeps the base class's orientation
		// lock.
		if (sender != null && !sender.endsWith("PPHomeActivity")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);			
		} else {
			super.lockPhoneOrientation();
		}
	}
	
	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		// not handled
	}

	@Override
	protected void loadHomeFragment() {
        Intent intent = getIntent();
        Uri backgroundImage = intent.getData();
		browserHelper = new FullscreenNavigator(backgroundImage);
		// Passes -1 for the app background colour and Uri.EMPTY for the background image, where
		// PPHeaderActivity passes its own values.
		browserHelper.setup(this, new HomePanelFactory(AppConfiguration.getInstance()), -1,
    			getSidebarBackgroundColor(), getDefaultBackgroundColor(), loadBackgroundImage(), Uri.EMPTY,
				getDensityDpi());
		setHomeController(browserHelper);
	}

	@Override
	protected void resetAppState() {
		// not used
	}
	
	@Override
	protected int getDefaultBackgroundColor() {
		Intent intent = getIntent();
		Uri backgroundImage = intent.getData();
		// Same ppnav rule as loadBackgroundImage, applied to the background colour:
		// ppnav=secondary picks getNavSecondaryBackgroundColor(), anything else keeps
		// getNavBackgroundColor().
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
		// not implemented
	}

	@Override
	protected void stopReceiver() {
		// not implemented		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		BitmapLoader iconLoader = new BitmapLoader(getResources());
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.browser_menu, menu);
		
		// An item keeps its place only if a file ui-browser-<label>-icon.png exists under the home
		// folder's assets directory, e.g. <home>/assets/ui-browser-<label>-icon.png.
		for (int i = 0; i < menu.size(); ++i) {
			MenuItem item = menu.getItem(i);
			String title = menuTitles.get(item.getItemId());
			
			String iconFilePath = PPUtilities.getHomeFolderPath() + "/assets/";
			iconFilePath += String.format("ui-browser-%s-icon.png", title);
			File resourceFile = new File(iconFilePath);
			if (resourceFile.exists()) {
				// Tints the icon with the same ppnav-dependent colour, passing 24 as the size.
				Drawable icon = iconLoader.getTintedDrawable(iconFilePath, 24, loadBackgroundImage()); 
				item.setIcon(icon);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			} else {
				// Items without an icon file are removed from the menu.
				menu.removeItem(item.getItemId());
			}
		}
		return true;
	}
	
	@Override
    protected void onDestroy() {
		// The navigator is stopped before the base class tears the activity down.
		browserHelper.onStop();
		super.onDestroy();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
	    // Back, forward and external-browser ids go to the navigator and report handled; any other
	    // id goes to the base class, whose answer is returned.
	    switch (item.getItemId()) {
	        case R.id.action_browser_back:
	        	goBack();
	            break;
	        case R.id.action_browser_forward:
	        	goForward();
	            break;
	        case R.id.action_browser_open_external_browser:
				openExternal();
	            break;
            default:
            	handled = super.onOptionsItemSelected(item);
	    }
	    return handled;
	}
	
	@Override
    protected void onPause() {
		browserHelper.onShow();
		super.onPause();
    }
}
