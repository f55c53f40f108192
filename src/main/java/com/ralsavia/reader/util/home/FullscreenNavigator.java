/*
 * Shows one content panel full screen for a single URI, under a toolbar with a tinted back icon
 * and an optional title. setup picks the layout, styles the toolbar and reads display options from
 * the URI's fragment part (after #). It then builds the panel through the HomePanelFactory and
 * commits it. onStop removes the panel again, so setup must run before any call that touches the
 * activity or the panel. Page commands and sendCommand reach the panel only when it is a
 * WebPanelFragment.
 */
package com.ralsavia.reader.util.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.util.menu.BitmapLoader;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPTextView2;

public class FullscreenNavigator implements NavigationHandler {

	private ActionBarActivity activity;
	private final Uri uri;
	private PanelFragment fragment;
	/**
	 * Kept so onConfigurationChanged can put the same icon back on the toolbar; null when the
	 * loader returned no drawable.
	 */
	private BitmapDrawable navIcon;
	private Toolbar toolbar;

	public FullscreenNavigator(Uri uri) {
		this.uri = uri;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (navIcon != null) {
			toolbar.setNavigationIcon(navIcon);
		}
	}

	/**
	 * Reads the backgroundcolor and opacity parameters from the URI's fragment part. An
	 * eight-character value is taken whole as #AARRGGBB. Any other value is read as RRGGBB, with
	 * opacity given on a 0 to 10 scale.
	 */
	private int parseBackgroundColor(String url) {
		UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
		sanitizer.setAllowUnregisteredParamaters(true);
		Uri uri = Uri.parse(url);

		int color = 0;
		int opacity = 255;
		int red = 255;
		int green = 255;
		int blue = 255;

		String backgroundcolor = PPUtilities.getQueryParameter(uri.getFragment(), "backgroundcolor");
		// Example: backgroundcolor=80FF0000 parses as #80FF0000. A parse failure leaves 0, which
		// is fully transparent black.
		if (!TextUtils.isEmpty(backgroundcolor) && backgroundcolor.length() == 8) {
			try {
				String newColorString = "#" + backgroundcolor; 
				color = Color.parseColor(newColorString);
			} catch (Exception e) {
				color = 0;
			}
		} else {
			String opacitystring = PPUtilities.getQueryParameter(uri.getFragment(), "opacity");
			// A non-numeric opacity keeps full opacity, and a bad or short colour keeps white.
			try {
				if (!TextUtils.isEmpty(opacitystring))
					opacity = (int) (255.0 * Integer.parseInt(opacitystring) / 10.);
			} catch (NumberFormatException e) {
				opacity = 255;
			}

			if (!TextUtils.isEmpty(backgroundcolor)) {
				try {
					// Example: FF8000 gives red 255, green 128 and blue 0. Characters after the
					// sixth are ignored.
					red = Integer.parseInt(backgroundcolor.substring(0, 2), 16);
					green = Integer.parseInt(backgroundcolor.substring(2, 4), 16);
					blue = Integer.parseInt(backgroundcolor.substring(4, 6), 16);
				} catch (RuntimeException e) {
					red = 255;
					green = 255;
					blue = 255;
				}
			}
			// An opacity of 0 is raised to alpha 1.
			color = Color.argb(opacity == 0 ? 1 : opacity, red, green, blue);
		}
		return color;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Home closes the activity. Any other item goes to the activity's own handler, and its
		// result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			fragment.isSwipeEnabled();
			activity.finish();
			break;
		default:
			result = activity.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	/**
	 * Only web panels react to this and to the two paging methods below; other panel types ignore
	 * the calls.
	 */
	public void reloadPage() {
		if (fragment instanceof WebPanelFragment) {
			((WebPanelFragment) fragment).openInBrowser();
		}
	}
	
	public void goForwardPage() {
		if (fragment instanceof WebPanelFragment) {
			((WebPanelFragment) fragment).goForward();
		}
	}

	public void goBackPage() {
		if (fragment instanceof WebPanelFragment) {
			((WebPanelFragment) fragment).goBack();
		}
	}

	@Override
	public void onShow() {
		// Marks the panel as not ready and not playing; setup is where playing is switched on.
		fragment.setReady(false);
		fragment.setPlaying(false);
	}

	@Override
	public void setup(ActionBarActivity activity,
			HomePanelFactory pageSource, int actionbarBackground,
			int notificationMode, int statusBarColor, int menuTint,
			Uri actionbarBackgroundImage, int hint) {
		this.activity = activity;
		
		// Clearing FLAG_FULLSCREEN lets the status bar show above this layout.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A status bar colour with any transparency selects the overlay layout. A fully opaque
		// colour selects the plain layout.
		if (Color.alpha(statusBarColor) < 255) {
			activity.setContentView(R.layout.home_fullscreen_activity_overlay);
		} else {
			activity.setContentView(R.layout.home_fullscreen_activity);
		}
		
		toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
		}

		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		// The home button stays clickable while the default up arrow is hidden; the tinted icon
		// below takes its place.
		actionBar.setDisplayHomeAsUpEnabled(false);

		String navString = String.format("%s/assets/ui-back-icon.png",
				PPUtilities.getHomeFolderPath());

		BitmapLoader loader = new BitmapLoader(activity.getResources());

		// Loads the back icon from the home folder's assets and tints it with menuTint. 24 is
		// passed to BitmapLoader as its size argument.
		navIcon = loader.getTintedDrawable(navString, 24,
				menuTint);
		
		if (navIcon != null) {
			toolbar.setNavigationIcon(navIcon);			
		}

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		// pptitle is looked up in the whole URI string. The custom title view is shown only when
		// the title is non-empty and the layout contains the title text view.
		String title = PPUtilities.getQueryParameter(this.uri.toString(), "pptitle");
		if (!TextUtils.isEmpty(title)) {
			actionBar.setCustomView(R.layout.actionbar_custom_layout);
			View actionbarCustomLayoutView = actionBar.getCustomView();
			PPTextView2 titleText = (PPTextView2) actionbarCustomLayoutView.findViewById(R.id.actionbar_custom_layout_title);
			if (titleText != null) {
				titleText.setTextColor(menuTint);
				titleText.setText(title);
				actionBar.setDisplayShowCustomEnabled(true);
			}
		}

		// The colour comes from the fragment options. The "#" and the fragment are then cut from
		// the string, so only the address before them reaches the ContentItem.
		int backgroundColor = parseBackgroundColor(this.uri.toString());
		String url = this.uri.toString().replace("#" + this.uri.getFragment(), "");
		
		ImageView background = (ImageView) activity.findViewById(R.id.fullscreen_home_background);
		// The colour is skipped when it equals Integer.MAX_VALUE, and the image is skipped when
		// the URI is Uri.EMPTY.
		if (actionbarBackground != Integer.MAX_VALUE) {
			background.setBackgroundColor(actionbarBackground);
		}
		if (actionbarBackgroundImage != Uri.EMPTY) {
			background.setImageURI(actionbarBackgroundImage);
		}

		ContentItem contentItem = new ContentItem(url);
		// The panel is built with the parsed colour and marked playing before it is placed in the
		// content container.
		fragment = (PanelFragment) pageSource.fragmentFor(backgroundColor, contentItem, true);
		fragment.setPlaying(true);

		FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state.
		tx.replace(R.id.fullscreen_home_content, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onStop() {
		// Web panels have their WebView reset and destroyed before the fragment is removed.
		// onStart does not add the panel back.
		if (fragment instanceof WebPanelFragment) {
			WebPanelFragment panel = (WebPanelFragment) fragment;
			panel.resetWebView();
			panel.destroyWebView();
		}
		FragmentTransaction transaction = activity
				.getSupportFragmentManager().beginTransaction();
		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onStart() {
	}

	@Override
	public Object sendCommand(String command, Object args) {
		if (fragment instanceof WebPanelFragment) {
			// Returns the web panel's answer, or null for any other panel type.
			return ((WebPanelFragment)fragment).getOption(command, args);
		}
		return null;
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean onBackPressed() {
		// The panel's swipe setting is what this method returns for a back press.
		if (fragment.isSwipeEnabled()) {
			return true;
		} else {
			return false;
		}
	}

}
