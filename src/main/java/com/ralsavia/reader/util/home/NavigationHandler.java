/*
 * Contract shared by the home navigators. setup receives the activity, the panel factory and the
 * styling values. The other methods mirror activity lifecycle, menu, intent and back-press
 * callbacks, and sendCommand carries free-form commands and returns an object whose meaning each
 * implementation sets.
 */
package com.ralsavia.reader.util.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsavia.reader.fragment.panel.HomePanelFactory;

public interface NavigationHandler {
	
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void onConfigurationChanged(Configuration newConfig);
	void onCreateOptionsMenu(Menu menu);
	boolean onOptionsItemSelected(MenuItem item);
	void onPrepareOptionsMenu(Menu menu);
	void setup(ActionBarActivity activity, HomePanelFactory pageSource,
			int actionbarBackground, int notificationMode, int statusBarColor,
			int menuTint, Uri actionbarBackgroundImage, int hint);
	void onNewIntent(Intent intent);
	void onStop();
	void onStart();
	void onPause();
	Object sendCommand(String command, Object args);
	void onShow();
	boolean onBackPressed();
}
