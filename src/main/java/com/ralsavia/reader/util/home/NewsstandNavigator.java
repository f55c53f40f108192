/*
 * Runs the paged home screen. Panel fragments from a HomePanelFactory are shown in a horizontal or
 * vertical SwipePager, with a pagination indicator for the current section, page analytics and
 * full-page interstitial ads slotted between panels. setup records the activity and, for this
 * exact class, builds the pager and indicator. onStart and onStop register and unregister a
 * receiver whose broadcasts reach onPageLoaded. Pager callbacks keep currentPosition, lastPage and
 * the fling flags in step, and each settle after a page change either retires a pending
 * interstitial or requests a new one.
 */
package com.ralsavia.reader.util.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.adapter.DelegatingPagerAdapter;
import com.ralsavia.reader.ads.AdListener;
import com.ralsavia.reader.ads.caching.AdvertisingController;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.fragment.a.ReaderNavigator;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.view.PPHorizontalViewPager;
import com.ralsavia.reader.view.PageFragmentAdapter;
import com.ralsavia.reader.view.SwipePager;
import com.ralsavia.reader.view.verticalviewpager.PPVerticalViewPager;
import com.ralsavia.reader.view.verticalviewpager.VerticalPageListener;
import com.ralsavia.reader.view.verticalviewpager.VerticalPagerAdapter;

import java.util.List;

public class NewsstandNavigator implements OnPageChangeListener, AdListener, NavigationHandler, VerticalPageListener {

	/**
	 * Registered in onStart and removed in onStop; it hands each panel fragment to onPageLoaded.
	 */
	private final BroadcastReceiver pageChangeReceiver = new PageChangeReceiver(this);

	private LocalBroadcastManager broadcastManager;
	private FragmentManager fragmentManager;
	/**
	 * Package-visible so IndicatorUpdater and PageChangeReceiver can look up views and fragments
	 * through it.
	 */
	ActionBarActivity activity;
	/**
	 * Page the scroll is heading toward; it is updated as the offset crosses half a page.
	 */
	private int lastPage;
	/**
	 * Offset from the previous onPageScrolled call, compared with the new one to tell the scroll
	 * direction.
	 */
	private float lastOffset;
	private boolean showIndicator;

	private String lastAnalyticsKey;

	private String sectionId;

	private ActionBar actionBar;
	private SwipePager viewPager;
	private HomePagerAdapter pagerAdapter;
	private WebPanelFragment interstitial;
	private int currentPosition;
	/**
	 * Set once the interstitial has started and left its loading container; this arms its
	 * insertion into the pager.
	 */
	private boolean interstitialShown;
	/**
	 * True while the interstitial sits in the pager as a page.
	 */
	private boolean interstitialPending;
	/**
	 * Set by onPageSelected and cleared at the next idle state, so ad handling runs once per page
	 * change.
	 */
	private boolean pageChangedFling;
	private AdvertisingController fullpageAd;

	private Uri defaultUri = Uri.EMPTY;
	/**
	 * Starts with empty strings, so flushPendingAnalytics sends nothing until trackPage has stored
	 * a page.
	 */
	private String[] pendingAnalytics = new String[] { "", "", "" };
	private boolean analyticsCreated = false;
	private HomePanelFactory pageSource;

	private final AppConfiguration settings;

	public NewsstandNavigator(AppConfiguration settings) {
		this.settings = settings;
	}

	public NewsstandNavigator(AppConfiguration settings, Uri uri) {
		this(settings);
		this.defaultUri = uri;
	}

	/**
	 * Builds a key from the panel's hash code, its three track ids and its first panel position. A
	 * page is tracked only when that key differs from the last one, so repeated loads of the same
	 * page count once. Before CREATED arrives, only the latest page is kept, each call overwriting
	 * the pending one.
	 */
	private void trackPage(PanelFragment panel) {
		String sectionTrackId = panel.getSectionTrackId();
		String subsectionTrackId = panel.getSubsectionTrackId();
		String pageTrackId = panel.getPageTrackId();

		int[] positions = panel.getPanelPositions();
		String analyticsKey = panel.hashCode() + "/" + sectionTrackId + "/" + subsectionTrackId + "/" + pageTrackId	+ "/" + positions[0];
		if (!TextUtils.equals(analyticsKey, lastAnalyticsKey)) {
			lastAnalyticsKey = analyticsKey;
			if (analyticsCreated) {
				AnalyticsManager.getInstance().trackLabeledEvent(
						sectionTrackId, subsectionTrackId, pageTrackId);
			} else {
				pendingAnalytics = new String[] { sectionTrackId,
						subsectionTrackId, pageTrackId };
			}
		}
	}

	private void flushPendingAnalytics() {
		if (!TextUtils.isEmpty(pendingAnalytics[0])) {
			AnalyticsManager.getInstance().trackLabeledEvent(
					pendingAnalytics[0], pendingAnalytics[1],
					pendingAnalytics[2]);
			pendingAnalytics = new String[] { "", "", "" };
		}
	}

	@Override
	public Object sendCommand(String command, Object args) {
		// The first CREATED turns on direct tracking and sends any page held back; later ones
		// change nothing here.
		if (command.equalsIgnoreCase("CREATED")) {
			if (!analyticsCreated) {
				analyticsCreated = true;
				flushPendingAnalytics();
			}
		}

		// Every command, CREATED included, goes to each ReaderNavigator fragment. Their answers
		// are dropped, and args is returned as given.
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof ReaderNavigator) {
				((ReaderNavigator) fragment).getOption(command, args);
			}
		}
		return args;
	}

	@Override
	public void onShow() {
		return;
	}

	/**
	 * Neighbouring pages scroll smoothly and get the pager attached. Jumps of two or more pages
	 * move without animation. Example: from page 3, target 4 is animated and target 6 jumps.
	 */
	protected void scrollToPage(int position) {
		int currentPosition = viewPager.getCurrentItem();
		if (Math.abs(currentPosition - position) < 2) {
			viewPager.setCurrentItem(position);
			PanelFragment fragment = (PanelFragment) pagerAdapter.getItem(position);
			fragment.setPager(viewPager);
		} else {
			viewPager.setCurrentItem(position, false);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void unregister(BroadcastReceiver broadcastReceiver) {
		try {
			// An IllegalArgumentException from the manager is swallowed, and the method simply
			// returns.
			broadcastManager.unregisterReceiver(broadcastReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Records state and inflates the layout; the pager itself is built in initPager.
	 */
	@Override
	public void setup(ActionBarActivity activity, HomePanelFactory pageSource,
			int actionbarBackground, int notificationMode, int statusBarColor,
			int menuTint, Uri actionbarBackgroundImage, int hint) {

		this.activity = activity;
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		this.pageSource = pageSource;

		actionBar = activity.getSupportActionBar();

		activity.setContentView(R.layout.home_pager_activity);

		// The sidebar helper builds its pager once its panels have loaded (ItemLoadTask).
		if (getClass() == NewsstandNavigator.class) {
			// The check matches this exact class only. Subclasses get the layout inflated here but
			// must run these four steps themselves. Their order matters, because
			// updateIndicatorStyle and resetToFirst rely on the pager and the initialised factory.
			pageSource.init(settings);
			initPager(pageSource);
			updateIndicatorStyle();
			resetToFirst();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
	}

	@Override
	public void onInterstitialReady(WebPanelFragment webPanelFragment) {
		// The ad panel waits in the loading container until onInterstitialStarted takes it out.
		interstitial = webPanelFragment;
		fragmentManager
		.beginTransaction()
		.replace(R.id.interstitial_loading_container,
				interstitial).commit();
	}

	public void initPager(HomePanelFactory pageSource) {
		// Needs activity from setup. The stub is replaced by its inflated view, so this can run
		// only once per inflated layout.
		fragmentManager = activity.getSupportFragmentManager();
		ViewStub stub = (ViewStub) activity.findViewById(R.id.newsstand_viewpager_stub);

		String style = settings.getConfiguration("newsstand-panels-orientation");

		PageFragmentAdapter adapter = new PageFragmentAdapter(pageSource);

		// Only a case-insensitive "vertical" selects the vertical pager; an unset or any other
		// value gives the horizontal one.
		boolean verticalScroll = !TextUtils.isEmpty(style)
				&& style.equalsIgnoreCase("vertical");

		if (verticalScroll) {
			stub.setLayoutResource(R.layout.newsstand_vertical_viwepager);
			viewPager = (PPVerticalViewPager) stub.inflate();
			pagerAdapter = new VerticalPagerAdapter(fragmentManager, adapter);
		} else {
			stub.setLayoutResource(R.layout.newsstand_horizontal_viewpager);
			viewPager = (PPHorizontalViewPager) stub.inflate();
			pagerAdapter = new DelegatingPagerAdapter(fragmentManager, adapter);
		}

		viewPager.setAdapter(pagerAdapter);

		boolean enabled = settings.getBooleanWithDefault(
				"newsstand-panels-swipe-between-sections", "true");

		viewPager.setEnableSwipeBetweenSections(enabled);

		// This object implements both listener types, so the cast picks which one the pager
		// receives.
		if (verticalScroll) {
			viewPager.setOnPageChangeListener((VerticalPageListener) this);
		} else {
			viewPager.setOnPageChangeListener((OnPageChangeListener) this);
		}

	}

	protected void onPageLoaded(PanelFragment fragment) {
		// The section found before this panel's position is compared with the stored sectionId.
		// When they match, the factory gets the panel's two positions and its pager index. Only
		// the page at currentPosition is tracked and moves the indicator.
		int position = pagerAdapter.indexOf(fragment);
		String currentSectionId = pageSource.findPreviousSection(position);
		boolean hasSectionChanged = !TextUtils.isEmpty(currentSectionId)
				&& currentSectionId.equals(sectionId);

		if (hasSectionChanged) {
			int panelInfo[] = fragment.getPanelPositions();

			pageSource.updatePanel(panelInfo[0], panelInfo[1], position);
		}

		// once the page is loaded, we show the indicator
		if (position == currentPosition) {
			trackPage(fragment);

			updateIndicator(true);

		}
	}

	protected void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public void updateIndicator(boolean animate) {
		// Both counts are per section: the pages in sectionId, and the pages of it before
		// currentPosition. The update is posted to the container so it runs after layout, when the
		// width is known.
		int pages = pageSource.countPagesFor(sectionId);
		int page = pageSource.countPagesBefore(currentPosition, sectionId);
		
		if (showIndicator) {
			final View indicatorView = activity.findViewById(R.id.newsstand_viewpager_pagination_indicator_container);
			indicatorView.post(new IndicatorUpdater(this, pages, indicatorView, page, animate));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onInterstitialStarted() {
		if (interstitial != null) {
			// Pops the whole back stack, removes the ad panel from its container and runs the
			// transaction at once. The fragment manager then no longer lists it, and
			// onPageScrolled checks exactly that before inserting it into the pager.
			fragmentManager.popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);

			fragmentManager.beginTransaction().remove(interstitial).commit();
			fragmentManager.executePendingTransactions();
			interstitialShown = true;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	protected void resetToFirst() {
		updateIndicator(false);
		// Attaches the pager to the first panel after drawing the indicator without animation.
		PanelFragment fragment = (PanelFragment) pagerAdapter.getItem(0);
		fragment.setPager(viewPager);
	}

	public void advanceInterstitial() {
		if (interstitialPending) {
			String pageUrl = interstitial.getPanelUrl();

			// Locates the ad page through its URL in pageSource.
			int interstitialIndex = pageSource.indexOf(pageUrl);

			// Once the user has moved off the ad page, it is removed and all interstitial state is
			// cleared. While it is still the current page, nothing changes.
			if (interstitialIndex != currentPosition) {
				pagerAdapter.removeInterstitial();
				pagerAdapter.notifyDataSetChanged();
				interstitialPending = false;

				interstitialShown = false;
				interstitial = null;
			}

			// If the ad sat before the current page, removing it shifts that page down by one, so
			// the pager follows. Example: ad at 4 and user at 5; the same panel is now at 4.
			if (interstitialIndex < currentPosition) {
				viewPager.setCurrentItem(currentPosition - 1);
			}
		}
	}

	public void reloadPages() {
		pagerAdapter.clear();
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		// fragmentManager is null until initPager runs; in that case only the receiver is
		// unregistered.
		if (fragmentManager != null) {
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null && !fragments.isEmpty()) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof WebPanelFragment) {
						((WebPanelFragment) fragment).resetWebView();
					}
				}
			}
		}
		unregister(pageChangeReceiver);
	}

	@Override
	public void onStart() {
		// Broadcasts with this action make PageChangeReceiver report the loaded panels.
		broadcastManager.registerReceiver(pageChangeReceiver, new IntentFilter(
				"com.ralsavia.reader.util.home.internalPageChange"));
	}

	@Override
	public void onPause() {
		// Hides every panel on pause; the idle state in onPageScrollStateChanged shows them again.
		if (fragmentManager != null) {
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null && fragments.size() > 0) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof PanelFragment) {
						((PanelFragment) fragment).onPanelHidden();
					}
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void updateIndicatorStyle() {
		// The indicator needs both the configuration flag, which defaults to false, and a
		// non-phone display. Otherwise updateIndicator posts nothing.
		showIndicator = settings.getBooleanWithDefault("newsstand-panels-indicator", "false")
				&& (PPApplication.getDisplayType() != DisplayType.DISPLAY_PHONE);

		if (showIndicator) {
			View indicator = activity.findViewById(R.id.newsstand_viewpager_pagination_indicator_container);
			indicator.setVisibility(View.VISIBLE);
			int color = settings.getColorWithDefault(
						"newsstand-panels-indicator-background-color",
						Color.parseColor("#FF2C2C2C"));
			indicator.setBackgroundColor(color);

			indicator = activity.findViewById(R.id.newsstand_viewpager_pagination_indicator);

			color = settings.getColorWithDefault(
					"newsstand-panels-indicator-color",
					Color.parseColor("#FFF07800"));

			indicator.setBackgroundColor(color);
		}
	}

	public String getSectionId() {
		return sectionId;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 0 is the idle scroll state
		if (state == 0) {
			// Fling page changes are switched back on once the scroll settles; onPageSelected and
			// onPageScrolled switch them off.
			viewPager.setEnablePageChangeOnFling(true);
			if (pageChangedFling) {
				// After a page change, a pending ad is retired. Otherwise a new interstitial is
				// requested when the setting allows it (true by default) and an ad cache exists.
				if (interstitialPending) {
					advanceInterstitial();
				} else {
					AppConfiguration cfg = AppConfiguration.getInstance();
					boolean ff = cfg.getBooleanWithDefault(
							"advertising-interstitial-fullpage-enable-newsstand",
							"true");
					fullpageAd = PPApplication.getInstance().getAdCache();
					if (ff && fullpageAd != null) {
						fullpageAd.requestInterstitial(this);
					}
				}
				pageChangedFling = false;
			}

			// Every panel fragment is told it is shown on idle, and gets initPanel while a drag or
			// settle is under way.
			List<Fragment> fragments = fragmentManager.getFragments();
			for (Fragment fragment : fragments) {
				if (fragment instanceof PanelFragment) {
					((PanelFragment) fragment).onPanelShown();
				}
			}
		} else {
			List<Fragment> fragments = fragmentManager.getFragments();
			for (Fragment fragment : fragments) {
				if (fragment instanceof PanelFragment) {
					((PanelFragment) fragment).initPanel();
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Inserts a started ad just after the current position once it has left the fragment
		// manager and the user is scrolling. That means moving backward below 0.9 or forward past
		// 0.1, compared with lastOffset. Example: lastOffset 0.05 and a new offset of 0.2 count as
		// forward, so the ad goes in at position + 1.
		if (interstitialShown) {
			if (!interstitialPending && interstitial != null) {
				if (!fragmentManager.getFragments().contains(interstitial)) {
					if (positionOffset < lastOffset && positionOffset < 0.9) {
						viewPager.resetTouch();
						pagerAdapter.addItem(interstitial, position + 1);
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(position + 1);
						interstitial.setPager(viewPager);
						interstitialPending = true;
					} else if (positionOffset > lastOffset && positionOffset > 0.1) {
						viewPager.resetTouch();
						pagerAdapter.addItem(interstitial, position + 1);
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(position + 1);
						interstitial.setPager(viewPager);
						interstitialPending = true;
					}
				}
			}
		}

		if (position == currentPosition) {
			// we are still in the page we started scrolling
			if (positionOffset > 0.5) {
				// Passing half a page toward the next panel moves lastPage there and blocks fling
				// page changes until idle.
				if (position + 1 != lastPage) {
					lastPage = position + 1;

					viewPager.setEnablePageChangeOnFling(false);
				}

			} else {
				if (position != lastPage) {
					lastPage = position;
				}
			}
		} else {
			// we have scrolled into the next panel
			if (positionOffset > 0.5) {
				if (position + 1 != lastPage) {
					lastPage = position + 1;
				}
			} else {
				// Dropping below half a page while in another panel sets lastPage to that panel
				// and likewise blocks fling changes.
				if (position != lastPage) {
					lastPage = position;

					viewPager.setEnablePageChangeOnFling(false);
				}
			}
		}
		// Saved for the direction test on the next call.
		lastOffset = positionOffset;
	}

	@Override
	public void onPageSelected(int position) {
		// Marks a page change for the next idle state and resets the new panel; fling changes stay
		// off until idle.
		currentPosition = position;
		lastPage = position;
		pageChangedFling = true;
		final PanelFragment fragment = (PanelFragment) pagerAdapter.getItem(position);
		fragment.setPager(viewPager);
		viewPager.setEnableGoNativeNext(false);
		viewPager.setEnableGoNativePrev(false);

		fragment.onPanelReset();

		viewPager.setEnablePageChangeOnFling(false);
	}
}
