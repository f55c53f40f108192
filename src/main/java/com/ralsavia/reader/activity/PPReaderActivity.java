package com.ralsavia.reader.activity;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.ads.caching.AdvertisingController;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.AdCacheCallback;

/**
 * Base of the issue readers (PDF and folio): the issue navigation they share and the
 * interstitial shown over the reader between pages.
 */
public abstract class PPReaderActivity extends ActionBarActivity implements AdCacheCallback {

	/**
	 * Set once an interstitial has been shown over the reader, cleared when it goes.
	 */
	boolean interstitialShowing = false;

	/**
	 * Non-null from showInterstitial until hideInterstitial. It keeps a second interstitial from
	 * stacking and lets hide run only once.
	 */
	private Fragment interstitialFragment;

	/**
	 * Whether the next interstitial animates as a forward page turn.
	 */
	private boolean reverseAnimation = false;

	/**
	 * Opens another issue (or the same one again) in this reader at the given page.
	 */
	public abstract void openIssueAtPage(String publicationId, String issueId, int page);

	public abstract ReaderChrome getReaderFragment();

	public abstract IssueDataSource getNavigationFragment();

	public abstract BaseAdapter getPanelAdapter();

	protected abstract String getPublicationName();

	protected abstract void showBookmarks();

	protected abstract void showToc();

	protected abstract void showThumbnails();

	public ReaderChrome getReaderChrome() {
		return getReaderFragment();
	}

	public IssueDataSource getIssueDataSource() {
		return getNavigationFragment();
	}

	/**
	 * Nothing to do at this level; subclasses may override it.
	 */
	@Override
	public void onAdCached(AdvertisingController controller) {
	}

	/**
	 * The toolbar mode configured for a kind of reader ("folio", "pdf").
	 */
	protected ToolbarMode loadToolbarStyle(String readerType) {
		// The key is, for example, "ui-reader-toolbar-pdf". With no such entry, fromValue receives
		// null.
		return ToolbarMode.fromValue(AppConfiguration.getInstance().getConfigurationWithDefault("ui-reader-toolbar-" + readerType, null));
	}

	protected void hideSystemUi() {
		// From Jelly Bean on, the system UI flags hide the status bar and let the content lay out
		// under it at a stable size. Older versions only have the window fullscreen flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Saves the reader position (Reader/infoReader.json) so the issue reopens at this page.
	 */
	public void savePublicationState(String publicationId, String issueId, int page, String publicationName, String issueName) {
		// The page goes as a string with the ids, e.g. {publicationId, issueId, "3"}. The cast
		// passes the array as the varargs list itself, not as a single element.
		new ReaderInfoWriter(this).execute((Object[]) new String[] {publicationId, issueId, String.valueOf(page)});
	}

	public void trackPageView(int page) {
		AnalyticsManager.getInstance().trackEventWithValue("reader", "page", page);
	}

	public void setReverseAnimation(boolean reverse) {
		reverseAnimation = reverse;
	}

	public boolean isInterstitialShowing() {
		return interstitialShowing;
	}

	/**
	 * Shows the fragment in the interstitial overlay; it slides in and then takes the gestures.
	 */
	public void showInterstitial(Fragment fragment) {
		FrameLayout layout = (FrameLayout) findViewById(R.id.interstitial_overlay_gesture_listener);
		// With no overlay in this layout, or an interstitial already set, the call does nothing.
		if (layout == null || interstitialFragment != null) {
			return;
		}
		// Set before the transaction and the fade-in so that a second call during the animation
		// returns early.
		interstitialFragment = fragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.interstitial_overlay_container, fragment);
		transaction.commit();

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		animation.setAnimationListener(new ReaderFragmentAddListener(this, layout, fragment));
		layout.startAnimation(animation);
	}

	/**
	 * Slides the interstitial out and removes its fragment.
	 */
	public void hideInterstitial() {
		FrameLayout layout = (FrameLayout) findViewById(R.id.interstitial_overlay_gesture_listener);
		if (layout == null || interstitialFragment == null) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// The listener gets the fragment now because the field is cleared below, before the
		// fade-out ends.
		animation.setAnimationListener(new ReaderFragmentRemoveListener(this, layout, manager, interstitialFragment));
		layout.startAnimation(animation);
		// Cleared at once, not at the end of the fade-out, so showInterstitial accepts a new
		// fragment even while this one is still fading.
		interstitialFragment = null;
		interstitialShowing = false;
	}

	/**
	 * A swipe over the interstitial dismisses it.
	 */
	public void onSwipe(boolean forward) {
		hideInterstitial();
	}
}
