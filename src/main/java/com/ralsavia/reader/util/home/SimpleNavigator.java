/*
 * Shows the first panel from a HomePanelFactory full screen, with the action bar hidden. Only
 * setup has an effect: it inflates the overlay layout, hides the toolbar-backed action bar and
 * applies the optional background colour and image. It then initialises the factory with the
 * stored configuration and commits panel 0 into the content container. Options and back presses
 * are reported unhandled, and sendCommand answers null.
 */
package com.ralsavia.reader.util.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.model.AppConfiguration;

public class SimpleNavigator implements NavigationHandler {

	private ActionBarActivity activity;
	/**
	 * Configuration handed to the factory in setup.
	 */
	private final AppConfiguration page;
	
	public SimpleNavigator(AppConfiguration page) {
		this.page = page;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	@Override
	public void setup(ActionBarActivity activity, HomePanelFactory pageSource,
			int actionbarBackground, int notificationMode, int statusBarColor,
			int menuTint, Uri actionbarBackgroundImage, int hint) {
		
		this.activity = activity;

		this.activity.setContentView(R.layout.home_fullscreen_activity_overlay);

		Toolbar toolbar = (Toolbar) this.activity.findViewById(R.id.toolbar);
		if (toolbar != null) {
			this.activity.setSupportActionBar(toolbar);
		}

		ActionBar actionBar = this.activity.getSupportActionBar();
		// The toolbar is still installed as the support action bar first, so getSupportActionBar
		// has a bar to hide.
		actionBar.hide();

		ImageView background = (ImageView) this.activity.findViewById(R.id.fullscreen_home_background);
		// The colour is skipped when it equals Integer.MAX_VALUE, and the image when the URI is
		// Uri.EMPTY.
		if (actionbarBackground != Integer.MAX_VALUE) {
			background.setBackgroundColor(actionbarBackground);
		}

		if (actionbarBackgroundImage != Uri.EMPTY) {
			background.setImageURI(actionbarBackgroundImage);
		}

		// The factory must be initialised before getFragment, and panel 0 is requested with a
		// black background. A plain commit here throws if the activity has already saved its
		// state.
		pageSource.init(page);
		Fragment fragment = pageSource.getFragment(0, Color.BLACK, true);
		FragmentTransaction tx = this.activity.getSupportFragmentManager().beginTransaction();
		tx.replace(R.id.fullscreen_home_content, fragment).commit();
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public Object sendCommand(String command, Object args) {
		return null;
	}

	@Override
	public void onShow() {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
