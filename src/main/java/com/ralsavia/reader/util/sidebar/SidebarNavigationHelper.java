/*
 * Runs a home screen with a side drawer, a toolbar title or logo, and a second-level section list.
 * setup must run first: it sets the content view, the toolbar and the drawer, registers the splash
 * and banner receivers, and then starts an ItemLoadTask to do the rest of the loading. Page
 * changes refresh the title and the second-level list, and when the section changes they also move
 * the sidebar selection through the adapter's indexOfSection. Many fields are package-visible so
 * that the tasks, listeners and receivers in this package can read and change shared state such as
 * selectedIndex, loggedIn, currentSection and sidebarAdapter.
 */
package com.ralsavia.reader.util.sidebar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.Session;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.activity.PPIntroActivity;
import com.ralsavia.reader.activity.PPIntroWebViewActivity;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.fragment.panel.NavigationItem;
import com.ralsavia.reader.fragment.a.SocialListener;
import com.ralsavia.reader.fragment.a.SocialProfileFragment;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.splash.SplashBroadcastController;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.KeyValuePair;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ResourceImageSetter;
import com.ralsavia.reader.util.SimpleCallback;
import com.ralsavia.reader.util.home.ListCallback;
import com.ralsavia.reader.util.home.NewsstandNavigator;
import com.ralsavia.reader.util.menu.BitmapLoader;
import com.ralsavia.reader.util.menu.DefaultToolbarMenuBuilder;
import com.ralsavia.reader.util.menu.ToolbarMenuBuilder;
import com.ralsavia.reader.view.PPTextView2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Navigation helper for the sidebar view.
 */
public class SidebarNavigationHelper extends NewsstandNavigator implements SocialListener, ListCallback, SidebarItemListener {

	LinearLayout secondLevelLayout;
	private RecyclerView secondLevelList;	
	/**
	 * Replaced by setupSidebar and again by LoadSidebarTask, which also sets it on drawerMenu.
	 */
	SidebarAdapter sidebarAdapter;
	ActionBarActivity activity;	
	DrawerLayout drawerLayout;
	private LocalBroadcastManager broadcastManager;
	/**
	 * The panel type of the current section: set by SidebarAdapter when a panel title matches the
	 * section id, and opened as a panel URL by LoadSidebarTask.
	 */
	String currentSection;
	/**
	 * Maps a toolbar menu item id to a pair whose key is the URL to open; it is rebuilt in every
	 * onPrepareOptionsMenu.
	 */
	private SparseArray<KeyValuePair> menuItems;
	ListView drawerMenu;
	HomePanelFactory content;
	private int textColor;
	int panelsTextColor;
	int panelIndex;
	private int sidebarOption;
	private int sidebarBackgroundColor;
	/**
	 * The sidebar row drawn with the selected color; it changes only in onPageSelected when the
	 * section changes.
	 */
	int selectedIndex = 0;
	/**
	 * While true, the adapter counts and draws an extra logout row; onDisconnected sets it back to
	 * false.
	 */
	boolean loggedIn = false;
	/**
	 * True when an intro URL is configured; it decides whether the created command shows the
	 * splash and whether openIntro starts anything.
	 */
	private boolean hasIntro = false;

	private ActionBar actionBar;
	private SecondLevelSidebarAdapter secondLevelAdapter;
	private LinearLayout drawerContainer;
	/**
	 * Maps a panel number from 1 to 200 to its configured section name, filled by
	 * loadPanelSections.
	 */
	private final SparseArray<String> panelSections = new SparseArray<String>();
	private ActionBarDrawerToggle drawerToggle;
	private ImageView logoView;
	/**
	 * The logo last loaded into logoView, kept so the same logo is not decoded again.
	 */
	private String logoPath;
	private PPTextView2 titleView;
	private Toolbar toolbar;

	AppConfiguration appConfig;

	/**
	 * While non-null, showSplash posts no further fade-out.
	 */
	Animation splashAnimation;

	SidebarLoadTask loadTask = null;
	private BitmapDrawable navigationIcon;
	private ResourceImageSetter splashImageLoader;
    SocialProfileFragment fragmentListener;
    private final String introUrl;
	private String advertisingUrl;

	private final ToolbarMenuBuilder toolbarMenuBuilder;
	boolean paused;

	/**
	 * Each receiver gets this helper so that its broadcast can call back into the shared state.
	 */
	final BroadcastReceiver bannerReceiver = new SyncFinishedReceiver(this);

	final BroadcastReceiver introReceiver = new ReadyReceiver(this);
			
	final BroadcastReceiver firstContentReceiver = new SplashRemovalReceiver(this);

	final BroadcastReceiver globalTimeoutReceiver = new DelayedReceiver(this);

	public SidebarNavigationHelper(AppConfiguration config) {
		super(config);
		this.appConfig = config;
		this.introUrl = appConfig.getConfiguration("intro-content-url");
        this.advertisingUrl = appConfig.getConfiguration("advertising-after-splash-url");
		// With an intro URL configured, the created command does not show the splash here.
		this.hasIntro = !TextUtils.isEmpty(introUrl);
		toolbarMenuBuilder = new DefaultToolbarMenuBuilder("newsstand-toolbar");
	}
	
	@Override
	public Object sendCommand(String cmd, Object params) {
		super.sendCommand(cmd, params);

		// The splash fade starts on the created command only when there is no intro; params is
		// returned unchanged either way.
		if (cmd.equals("created")) {
			if (!hasIntro) {
				showSplash();
			}
		}

		return params;
	}

	@Override
	public void onShow() {
		((ReaderHost) activity.getApplication()).removeDownloadListener(this);
	}

	@Override
	protected void scrollToPage(int page) {
		super.scrollToPage(page);
				
		// Unlocks the drawer, which setup and LoadSidebarTask lock closed while loading, and
		// closes it after the page jump.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.closeDrawer(drawerContainer);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session activeSession = Session.getActiveSession();
		// Activity results are passed to the active Facebook session, if there is one.
		if (activeSession != null)
			activeSession.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		int panelIndex = intent.getIntExtra("PANEL_INDEX", -1);		
		// The default of -1 means the intent carries no panel index, so nothing happens.
		if (panelIndex != -1) {
			scrollToPage(panelIndex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}

		FrameLayout splash = (FrameLayout) activity.findViewById(R.id.home_sidebar_splash_layout);
		// The splash image is rescaled only while the splash layout is still attached.
		if (splash != null && splash.getParent() != null) {			
			ImageView splashImage = (ImageView) activity.findViewById(R.id.home_sidebar_splash_image);
			splashImageLoader.setScaledImage(R.drawable.splash, splashImage);
		}

		
		// listen for the next layout of the pager indicator
		View pager = activity.findViewById(R.id.newsstand_viewpager_pagination_indicator_container);
		if (pager != null) {
			ViewTreeObserver observer = pager.getViewTreeObserver();
			// OneShotLayoutListener is given the pager indicator view and is registered for its
			// next global layout.
			observer.addOnGlobalLayoutListener(new OneShotLayoutListener(this, pager));
		}

		// set the navigation bar icon
		if (navigationIcon != null) {			
			// Sets the tinted icon built in resetToFirst again after the configuration change.
			toolbar.setNavigationIcon(navigationIcon);
		}
	}

	@Override
	public void setup(ActionBarActivity activity, HomePanelFactory content, int initialPage, int panelIndex, int defaultFontSize,
		int textColor, Uri backgroundUri, int sidebarOption) {
		
		PPUtilities.checkXPathSupport(activity);
		super.setup(activity, content, initialPage, panelIndex, defaultFontSize, textColor, backgroundUri, sidebarOption);

		this.activity = activity;
		this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);

		// now we can set the content view
		this.activity.setContentView(R.layout.home_sidebar_activity);
        toolbar = (Toolbar)this.activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
        	this.activity.setSupportActionBar(toolbar);        	
        }

		splashImageLoader = new ResourceImageSetter(this.activity.getResources());
		ImageView splashImage = (ImageView) this.activity.findViewById(R.id.home_sidebar_splash_image);
		splashImageLoader.setScaledImage(R.drawable.splash, splashImage);

		this.content = content;
		this.panelIndex = panelIndex;
		this.textColor = textColor;
		this.sidebarOption = sidebarOption;

		this.actionBar = activity.getSupportActionBar();
		// The action bar stays hidden behind the splash; removeSplash shows it again.
		this.actionBar.hide();

		drawerLayout = (DrawerLayout) this.activity.findViewById(R.id.drawer_layout);
		// The drawer stays locked closed until loading finishes; scrollToPage and removeSplash
		// unlock it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		panelsTextColor = appConfig.getColorWithDefault("ui-panels-text", Color.WHITE);

		// Needs toolbar and textColor, which are set above.
		setupActionBar();

		// The banner receiver uses broadcastManager, while the other two use
		// LocalBroadcastManager.getInstance for the same context, which returns the same manager.
		broadcastManager.registerReceiver(bannerReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadBanner"));
		LocalBroadcastManager.getInstance(this.activity).registerReceiver(globalTimeoutReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.globalTimeout"));
		LocalBroadcastManager.getInstance(this.activity).registerReceiver(firstContentReceiver, new IntentFilter("com.ralsavia.reader.PPApplication.first_content"));


		SplashBroadcastController splashController = PPApplication.getInstance().getSplashHelper();

		// When a splash controller exists, it is destroyed and the splash layout is left in place;
		// without one, the splash is removed at once.
		if (splashController != null) {
			splashController.destroy();
		} else {
			ViewGroup splash = (FrameLayout) drawerLayout.findViewById(R.id.home_sidebar_splash_layout);
	        if (splash != null) {
	        	removeSplash((FrameLayout) splash);
	        }	
		}

		secondLevelList = (RecyclerView) this.activity.findViewById(R.id.second_level_navigation_list);
		LinearLayoutManager llm = new LinearLayoutManager(this.activity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		llm.scrollToPosition(0);
		secondLevelList.setLayoutManager(llm);
		secondLevelList.setHasFixedSize(true);

		// The rest of loading runs in ItemLoadTask with the initial page, background and panel
		// index.
		new ItemLoadTask(this, content, initialPage, backgroundUri, panelIndex).execute();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		// no need to populate the menu here
	}
	
	@Override
	public void showConnectButton(SocialProfileFragment profileListener) {

		this.fragmentListener = profileListener;
		
		// The adapter refresh runs on the UI thread through runOnUiThread, and only while not
		// logged in.
		if (!this.loggedIn) {
			this.activity.runOnUiThread(new AdapterRefreshRunnable(this));
		}
	}
	
	@Override
	public void onStructureUpdate(List<String> sections) {
		final String currentSection = this.getSectionId();

		// sections lists the changed section ids. If the current section is among them, an update
		// button is shown; otherwise the HTML cache is updated and ModelReadyListener is added to
		// the configuration.
		if (sections.contains(currentSection)) {
			DebugUtils.debugLog("ReaderApp", "PPSidebarNavigationHelper.onStructureUpdate - current section [" + currentSection + "] has changed. reload on first of this section");

			// current section has changed: show a button to force home section refresh
			showPanelsUpdateButton();
		} else {
			DebugUtils.debugLog("ReaderApp", "PPSidebarNavigationHelper.onStructureUpdate - current section [" + currentSection + "] has not changed, but other does. transparent update");

			// current section has not changed but at least another one has been added or modified: transparent update
			appConfig.addListener(new ModelReadyListener(this));
			HtmlCache.updateCurrent(new SimpleCallback());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		// The drawer toggle handles the item first; only if it declines is the item id looked up
		// in menuItems and its key opened as a URL.
		if (drawerToggle != null) {
			if (drawerToggle.onOptionsItemSelected(item)) {
				handled = true;
			}
		}

		if (!handled) {

			int itemId = item.getItemId();

			KeyValuePair keyValue = menuItems.get(itemId);
			String url = (keyValue != null) ? keyValue.key : null;

			if (!TextUtils.isEmpty(url)) {

				Log.d("ReaderApp", "PPSidebarNavigationHelper.onOptionsItemSelected - itemId: " + itemId + ", url: " + url);

				PPApplication.openUrl(activity, url);					

				drawerLayout.closeDrawer(drawerContainer);

				handled = true;
			}
		}

		return handled;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The id-to-URL map is rebuilt every time the menu is prepared, using textColor from
		// setup.
		menuItems = toolbarMenuBuilder.createMenuItems(menu, appConfig, activity, textColor, 3);
	}

	@Override
	public void onItemSelected(String section) {
		// The second level slides away before the chosen section's panel is opened.
		hideSecondLevel();
		openPanelUrl(section);
	}

	@Override
	protected void resetToFirst() {
		super.resetToFirst();
		
		// Keeps the drawer toggle's state in step with the drawer before the navigation icon is
		// replaced.
		drawerToggle.syncState();

		String navigationIconUrl = String.format("%s/assets/ui-bars-icon_bak.png", PPUtilities.getHomeFolderPath());
		// The icon file comes from the home folder's assets and is tinted to textColor; nothing is
		// set if loading returns null.
		navigationIcon = new BitmapLoader(activity.getResources()).getTintedDrawable(navigationIconUrl, 24, textColor);		
		if (navigationIcon != null) {
			toolbar.setNavigationIcon(navigationIcon);
		}

		
		// Jumps to page 0 and makes its panel name the current section, with its title and logo.
		scrollToPage(0);
		String sectionName = content.getPanelName(0);
		String logo = content.getPanelTarget(0);
		showSectionTitle(sectionName, logo);
		setSectionId(sectionName);
	}

	@Override
	public void onStop() {
		super.onStop();

		// onStart registers only the banner receiver again; the intro receiver is registered again
		// only in startIntroFlow.
		unregister(bannerReceiver);
		unregister(introReceiver);
		unregister(firstContentReceiver);

		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registered again here because onStop unregisters it; any registration left from setup
		// is dropped first so the receiver is registered only once.
		broadcastManager.unregisterReceiver(bannerReceiver);
		broadcastManager.registerReceiver(bannerReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadBanner"));
		((ReaderHost) activity.getApplication()).addDownloadListener(this);

		// Re-setting the click listener takes effect only on versions before Honeycomb.
		refreshItemClickListener();
		loadLiveEvents();
	}
	
	@Override
	public void onDisconnected() {
		// The data change is reported before loggedIn is cleared.
		this.sidebarAdapter.notifyDataSetChanged();
		refreshItemClickListener();

		this.loggedIn = false;
	}

	@Override
	public boolean onBackPressed() {
		// no back press handling
		return false;
	}

	@Override
	public void onPageSelected(int idx) {
		super.onPageSelected(idx);

		int index = content.findPreviousIndex(idx);		

		String sectionName = content.getPanelName(index);
		String logo = content.getPanelTarget(index);

		// The title and logo are refreshed on every page change, even within the same section.
		showSectionTitle(sectionName, logo);

		// check if the section has changed
		final String currentSection = this.getSectionId();
		// Only a change of section moves the sidebar selection and redraws the list.
		if (!sectionName.equals(currentSection)) {

			// remember the new section
			setSectionId(sectionName);

			// update the selected item on sidebar
			this.selectedIndex = this.sidebarAdapter.indexOfSection(sectionName);
			this.sidebarAdapter.notifyDataSetChanged();

			refreshItemClickListener();
		}
	}
	
	void setupSidebar(int sidebarBackgroundColorPrimary, int sidebarItemTextColor) {
		// The adapter reads loggedIn when it counts rows, so it gains a logout row once the owner
		// is logged in.
		sidebarAdapter = new SidebarAdapter(this, sidebarItemTextColor, sidebarBackgroundColorPrimary);
		drawerMenu.setAdapter(sidebarAdapter);
		drawerMenu.setOnItemClickListener(new SidebarItemClickListener(this));

		// the social profile above the items: the logged-in user, and the logout row once connected
		SocialProfileFragment profile = new SocialProfileFragment();
		Bundle profileArgs = new Bundle();
		profileArgs.putString("provider", "facebook");
		profileArgs.putInt("textColor", sidebarItemTextColor);
		profile.setArguments(profileArgs);
		profile.setListener(this);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.sidebar_social_profile, profile).commit();

		// Integer.MAX_VALUE means no color was configured, so the layout's background is kept.
		if (sidebarBackgroundColorPrimary != Integer.MAX_VALUE) {
			drawerContainer.setBackgroundColor(sidebarBackgroundColorPrimary);
			drawerMenu.setCacheColorHint(sidebarBackgroundColorPrimary);
		}
		
		// The toggle ties the toolbar's navigation button to the drawer layout and is also used by
		// onOptionsItemSelected and onConfigurationChanged.
		drawerToggle = new SidebarDrawerToggle(this,
				activity,
				drawerLayout,
				toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

		drawerLayout.setDrawerListener(drawerToggle);
	}

	void initDrawerViews(final int bgColor, final Uri bgUri) {
		this.setHomeBackground(bgColor, bgUri);

		this.drawerMenu = (ListView) activity.findViewById(R.id.drawer_menu);
		// The secondary background color is used for both the list divider and the upper divider.
		sidebarBackgroundColor = appConfig.getColorWithDefault("newsstand-sidebar-secondary-backgroundcolor", Color.parseColor("#ff2c2f34"));
		this.drawerMenu.setDivider(new ColorDrawable(sidebarBackgroundColor));
		this.drawerMenu.setDividerHeight(PPApplication.dpToPx(1));
		activity.findViewById(R.id.sidebar_upper_divider).setBackgroundColor(sidebarBackgroundColor);

		drawerContainer = (LinearLayout) activity.findViewById(R.id.drawer_container);
		secondLevelLayout = (LinearLayout) activity.findViewById(R.id.second_level_navigation_layout);
		// Clicking the second-level overlay toggles it through ToggleClickListener.
		secondLevelLayout.setOnClickListener(new ToggleClickListener(this));
	}

	private void setClickableIfItems(View view) {
		// The view gets DrawerOpenClickListener only when the second level has at least one item;
		// otherwise its click listener is cleared.
		view.setOnClickListener((secondLevelAdapter.getItemCount() > 0) ? new DrawerOpenClickListener(this) : null);
	}

	void removeSplash(FrameLayout splash) {
		// Leaves fullscreen, shows the action bar that setup hid, and unlocks the drawer.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		actionBar.show();

		ImageView splashChild = (ImageView) splash.getChildAt(0);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		// release the splash bitmap
		Bitmap image = ((BitmapDrawable) splashChild.getDrawable()).getBitmap();
		splashChild.setImageBitmap(null);

		if (image != null) {
			image.recycle();
		}

		ViewParent parent = splash.getParent();
		// A splash that is already detached is left as it is.
		if (parent != null) {
			((ViewGroup) parent).removeView(splash);
		}
	}

	private void showSectionTitle(final String panelName, String logo) {
		titleView.setText(panelName);
		// The second-level list follows the shown panel name, so it changes with each call.
		loadSections(panelName);

		final String logoUrl = (logo != null) ? PPUtilities.toHomeFileUrl(logo) : "";
		Uri logoUri = Uri.parse(logoUrl);

		// if the logo for the given section exists, otherwise show the default  
		if (new File(logoUri.getPath()).exists()) {
			// The drawable is reloaded only when the logo path differs from the one last shown.
			if (!TextUtils.equals(logo, this.logoPath)) {
				BitmapDrawable drawable = new BitmapLoader(activity.getResources()).getDrawable(logoUri.getPath(), 24);
				logoView.setImageDrawable(drawable);
				this.logoPath = logo;
			}
			logoView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			setClickableIfItems(logoView);
		} else {				
			// Clearing logoPath forces the logo to be decoded again when it returns.
			this.logoPath = null;
			titleView.setVisibility(View.VISIBLE);
			logoView.setVisibility(View.GONE);
			setClickableIfItems(titleView);
		}
	}

	private void setHomeBackground(final int bgColor, final Uri bgUri) {
		ImageView splashImage = (ImageView) activity.findViewById(R.id.sidebar_home_background);
		if (bgColor != Integer.MAX_VALUE) {
			splashImage.setBackgroundColor(bgColor);
		}
		// Uri.EMPTY stands for no background image; bgColor uses Integer.MAX_VALUE the same way.
		if (bgUri != Uri.EMPTY) {
			splashImage.setImageURI(bgUri);
		}
	}

	final boolean openPanelUrl(String panelUrl) {
		boolean handled = false;

		if (!TextUtils.isEmpty(panelUrl)) {

			// URLs without a ppbt query parameter that are not mailto links are wrapped into the
			// androidPanelUrl address, and only in that case does the method return true. Any
			// non-empty URL is opened, with RefreshCallback.
			if (TextUtils.isEmpty(PPUtilities.getQueryParameter(panelUrl, "ppbt")) && !panelUrl.startsWith("mailto:")) {
				panelUrl = PPUtilities.replaceParameter("ralsavia://androidPanelUrl?panelUrl={panelUrl}", "{panelUrl}", panelUrl, true);

				handled = true;
			}

			PPApplication.openUrlWithCallback(activity, panelUrl, new RefreshCallback(this));

		}

		return handled;
	}		

	private void loadSections(final String panelName) {
		ArrayList<NavigationItem> sections = content.getSecondLevelPanels(panelName);

		// The adapter is created on the first call; later calls only swap its item list.
		if (secondLevelAdapter == null) {
			secondLevelAdapter = new SecondLevelSidebarAdapter(sections, this);
			secondLevelList.setAdapter(secondLevelAdapter);
		} else {
			secondLevelAdapter.setItems(sections);

			// refresh the list with the new items
			secondLevelAdapter.notifyDataSetChanged();
		}
	}

	private void setupActionBar() {
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		// disable the default action bar title
		actionBar.setDisplayShowTitleEnabled(false);
		// Casts the activity to PPHomeActivity to get the action bar background.
		actionBar.setBackgroundDrawable(((PPHomeActivity) activity).getActionBarBackground());

		ViewGroup frame = (ViewGroup)toolbar.findViewById(R.id.toolbar_custom_view);
		LayoutInflater inflater = activity.getLayoutInflater();
		// The custom layout is inflated into the toolbar frame, after which the title and logo
		// views below can be found.
		inflater.inflate(R.layout.actionbar_custom_layout, frame);

		this.titleView = (PPTextView2) toolbar.findViewById(R.id.actionbar_custom_layout_title);
		this.titleView.setTextColor(this.textColor);
		this.logoView = (ImageView) toolbar.findViewById(R.id.actionbar_custom_layout_logo);
	}

	final void toggleSecondLevel() {
		// Any visibility other than VISIBLE counts as hidden, so the next call shows the list.
		if (secondLevelLayout.getVisibility() != View.VISIBLE) {
			showSecondLevel();
		} else {
			hideSecondLevel();
		}
	}

	private void showSecondLevel() {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.second_level_animation_slide_in);
		// setFillAfter keeps the list at the animation's end position.
		animation.setFillAfter(true);

		secondLevelLayout.setVisibility(View.VISIBLE);
		secondLevelList.startAnimation(animation);

		((TransitionDrawable) secondLevelLayout.getBackground()).startTransition(200);
	}

	final void hideSecondLevel() {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.second_level_animation_slide_out);
		animation.setFillAfter(true);
		// The layout's visibility is not changed here; HideAnimationListener is attached to the
		// slide-out animation.
		animation.setAnimationListener(new HideAnimationListener(this));
		secondLevelList.startAnimation(animation);

		((TransitionDrawable) secondLevelLayout.getBackground()).reverseTransition(200);
	}

	final void openIntro() {
		if (this.hasIntro) {
			Intent i = new Intent(activity, PPIntroActivity.class);
			i.setData(Uri.parse(this.introUrl));
			this.activity.startActivity(i);
		}
	}

	final void startIntroFlow() {
		// An advertising page, if configured, is shown first. Otherwise the close-banner broadcast
		// is sent at once. Either way the intro receiver is registered first, so the loadIntro
		// reply is not missed.
		if (!TextUtils.isEmpty(this.advertisingUrl)) {
			// The advertising URL is stored back as a home file URL before it is opened.
			this.advertisingUrl = PPUtilities.toHomeFileUrl(this.advertisingUrl);

			Intent i = new Intent(activity, PPIntroWebViewActivity.class);
			i.setData(Uri.parse(this.advertisingUrl));
			
			broadcastManager.registerReceiver(introReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadIntro"));
			activity.startActivity(i);
		} else {
			broadcastManager.registerReceiver(introReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadIntro"));
			broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));
		}
	}

	final void showSplash() {
		FrameLayout splash = (FrameLayout) drawerLayout.findViewById(R.id.home_sidebar_splash_layout);
		// The fade-out is posted only while the splash is attached and no splash animation has
		// been set.
		if (splash != null && splash.getParent() != null) {
			if (splashAnimation == null) {
				drawerLayout.post(new FadeOutRunnable(this, splash));
			}
		}
	}

	final void refreshItemClickListener() {
		// On Honeycomb and later, the listener set in setupSidebar is kept.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (drawerMenu != null) {
				drawerMenu.setOnItemClickListener(new SidebarItemClickListener(this));
			}
		}
	}

	private void loadLiveEvents() {
		final String liveEventsUrl = AppConfiguration.getInstance().getConfigurationWithDefault("newsstand-live-events-data-url", null);
		// Without a configured data URL, no LiveButtonTask runs.
		if (liveEventsUrl != null) {			
			final String liveEventsFileUrl = PPUtilities.replaceParameters(liveEventsUrl);

			LiveButtonTask task = new LiveButtonTask(this);
			task.execute(liveEventsFileUrl);
		}
	}

	final void loadPanelSections() {
		// Returns early when there is no configuration.
		if (appConfig == null) {
			return;
		}

		// Checks panels 1 to 200 and skips empty entries, so the map can have gaps.
		for (int i = 1; i < 201; i++) {
			final String section = appConfig.getConfiguration("newsstand-panel-" + i + "-section");
			if (!TextUtils.isEmpty(section)) {
				panelSections.put(i, section);
			}
		}
	}

	private void showPanelsUpdateButton() {
		// show the button
		View updateButton = activity.findViewById(R.id.panels_update_button_layout);
		updateButton.setVisibility(View.VISIBLE);

		// set the icon on the button
		ImageView icon = (ImageView) updateButton.findViewById(R.id.panels_update_button_icon);
		String iconUrl = String.format("%s/assets/ui-panels-update-button-icon.png", PPUtilities.getHomeFolderPath());
		Drawable drawable = new BitmapLoader(activity.getResources()).getDrawable(iconUrl, 24);
		icon.setImageDrawable(drawable);

		// set the reload action 
		updateButton.setOnClickListener(new ReloadClickListener(this, updateButton));
	}
	
	final void showMissingSectionMessage() {
		// the wanted section has been removed: tell the user
		String message = appConfig.getConfigurationWithDefault("configuration-update-missing-section-message", "Questa sezione non esiste più. Verrai riportato alla sezione principale.");
		String title = appConfig.getConfigurationWithDefault("configuration-update-missing-section-title", "Contenuti aggiornati");
		String ok = activity.getString(R.string.ok);

		activity.runOnUiThread(new ErrorDialogRunnable(this, message, title, ok));			
	}

}
