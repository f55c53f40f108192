/*
 * Runs as a bound Android service that loads advertising pages into off-screen web views and
 * relays events reported for them through invoke. initialize registers for configuration, and
 * onAppConfigurationChanged then either marks the manager ready at once or, when online, wipes
 * cookies except four captured ones, stores a new random number and loads a loader page. Once
 * ready, queued command requests are replayed and interstitial requests are honoured every few
 * calls. Banners and the overlay banner each get their own web view and WebViewEventBridge, and
 * web view work is posted to the UI thread through the small Runnable task classes in this
 * package.
 */
package com.ralsavia.reader.ads.caching;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.AdBinder;
import com.ralsavia.reader.ads.AdListener;
import com.ralsavia.reader.bridge.CustomViewChromeClient;
import com.ralsavia.reader.bridge.FragmentWebViewClient;
import com.ralsavia.reader.bridge.GapResolver;
import com.ralsavia.reader.command.adv.AdvCacheCommand;
import com.ralsavia.reader.fragment.panel.HomePanelFactory;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ConfigurationListener;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.model.state.StateContext;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPWebView;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ADVCacheManager extends Service implements AdvertisingController, GapResolver, ConfigurationListener {
		
	private PPApplication application;
	private Activity activity;
	/**
	 * True once advertising data is loaded or none is configured; requestInterstitial does nothing
	 * while it is false.
	 */
	private boolean ready;
	private AdBinder binder;
	private ExecutorService executor = Executors.newCachedThreadPool();
	PPWebView interstitialWebView;
	private WebViewEventBridge bannerBridge;
	/**
	 * Read from configuration on each load; interstitialCount counts requests since the last
	 * prepared interstitial and is reset on each configuration load.
	 */
	private int interstitialFrequency;
	private int interstitialCount;
	private WebPanelFragment interstitialFragment;
	private AppConfiguration config;
	private StateContext interstitialBridge;
	/**
	 * Banners whose page has not yet reported "created"; invoke removes them on that event, and
	 * the copy-on-write list lets it do so while iterating.
	 */
	private final CopyOnWriteArrayList<BannerTarget> banners = new CopyOnWriteArrayList<BannerTarget>();
	/**
	 * Command requests held until setLoaded(true) replays and clears them.
	 */
	private final CopyOnWriteArrayList<PendingRequest> pendingRequests = new CopyOnWriteArrayList<PendingRequest>();
	/**
	 * Activity that asked for the overlay banner; attachBanner looks up the container in it.
	 */
	private Activity bannerActivity;
	/**
	 * Set when the loader could not start for lack of an activity, so onResume reruns the
	 * configuration load.
	 */
	private boolean pendingBannerAttach;
	PPWebView bannerWebView;
	// when set, an existing overlay banner is re-attached instead of being loaded again
	private boolean overlayEnabled = false;
			
	/**
	 * Web view calls must run on the UI thread, so blanking and detaching are posted to the
	 * activity.
	 */
	void clearWebView(WebView targetWebView) {
		
		activity.runOnUiThread(
			new WebViewDetachTask(this, targetWebView)
		);
	}

	/**
	 * Returns the first cookie of the given domain starting with the given name, or an empty string.
	 */
	private String findCookie(CookieManager cookieManager, String cookieName, String domain) {
		// The cookie header is split on a semicolon plus any following spaces, so "a=1; b=2" gives
		// "a=1" and "b=2", each matched by prefix.
		final String cookies = cookieManager.getCookie(domain);
		final String delim = ";\\s*";
		String[] matches = new String[0];
		if (!TextUtils.isEmpty(cookies)) {
			matches = Pattern.compile(delim).split(cookies);
		}
		String cookie = "";
		for (String match : matches) {
			if (match.startsWith(cookieName)) {
				cookie = match;
				break;
			}
		}
		return cookie;
	}
	
	private void resetCookies() {

		CookieManager cookieManager = CookieManager.getInstance();
	    String oax = findCookie(cookieManager, "OAX", ".ads.publisher.example");
	    String logintoken = findCookie(cookieManager, "logintoken", "inapp.publisher.example");
	    String stagingLoginToken = findCookie(cookieManager, "logintoken", "staging-inapp.publisher.example");
	    String casid = findCookie(cookieManager, "CASID", ".publisher.example");
	    
	    // Wipes every cookie, then writes back the four captured name=value strings under the same
	    // domains.
	    cookieManager.removeAllCookie();
	    cookieManager.setCookie(".ads.publisher.example", oax);
	    cookieManager.setCookie("inapp.publisher.example", logintoken);
	    cookieManager.setCookie("staging-inapp.publisher.example", stagingLoginToken);
	    cookieManager.setCookie(".publisher.example", casid);
   	}
	
	private void saveRandomNumber(long r) {
		// -1 is the no-number sentinel, so it removes the application state entry instead of
		// storing it.
		if (-1 != r) {
			application.putState("randomNumber", r);
		}
		else {
			application.removeState("randomNumber");
		}
	}
	
	private long loadRandomNumber() {
		// Reads the number persisted by generateRandomNumber, mirrors it into application state
		// and returns -1 when none was ever saved.
		SharedPreferences settings = application.getSharedPreferences("ADV_PREFERENCES", 0);
		long rand = settings.getLong("RANDOM_NUMBER", -1);
		saveRandomNumber(rand);
		return rand;
	}
	
	private void restoreSession() {
		// Offline path: a previously saved number counts as a usable session, so the manager
		// becomes ready without loading; otherwise ready stays as it was.
		if (-1 != loadRandomNumber()) {
			setLoaded(true);			
		}
	}

	private void generateRandomNumber() {
		// Gives 1100000000 to 1999999999, since Math.random() is below 1 and 900000000 times it,
		// floored, is at most 899999999.
		long rand = (long) Math.floor(Math.random() * 900000000) + 1100000000L;
		SharedPreferences settings = application.getSharedPreferences("ADV_PREFERENCES", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("RANDOM_NUMBER", rand);
		// commit writes synchronously, so the number is stored before it is mirrored into state.
		editor.commit();
		saveRandomNumber(rand);
	}
	
	private void loadAdvertising(String fileEntry) {
		
		if (application.isNetworkConnected()) {
			
			// Cleared first so isReady reports false while the new session loads.
			setLoaded(false);
			resetCookies();
			generateRandomNumber();
			
			// start the webview communication with the adv loader page
			loadInterstitial(fileEntry);			
		}
		else {
			restoreSession();
		}
	}
	
	private void loadInterstitial(String url) {
		
		// An earlier loader web view is blanked and detached before a new one replaces it.
		if (interstitialWebView != null) {
			clearWebView(interstitialWebView);
			interstitialWebView = null;
		}
		if (activity != null) {
			
			// create the webview and a bridge to deal with the ADV js methods
			interstitialWebView = new PPWebView(this);
			interstitialBridge = new WebViewEventBridge(interstitialWebView);
			
			final String PREFIX = "PPADV - loader -";
			// The reset task lets the web view client discard this loader web view and its field.
			FragmentWebViewClient webViewClient = new FragmentWebViewClient(null, null, interstitialWebView, PREFIX, false, new WebViewResetTask(this));
			CustomViewChromeClient chromeClient = new CustomViewChromeClient(interstitialWebView, PREFIX);
			interstitialWebView.setWebChromeClient(chromeClient);
			interstitialWebView.setWebViewClient(webViewClient);
			
			String entry = url.replace("file://", ""); 
			final String fileLoaderPath = String.format("file://%s/%s", PPUtilities.getHomeFolderPath(), entry);
			
			// load the loader file into the webview
			activity.runOnUiThread(new WebViewLoadTask(this, fileLoaderPath));
		}
		else {
			pendingBannerAttach = true;
		}
	}
	
	private void setLoaded(boolean value) {
		ready = value;
		// Becoming ready notifies waiting activities and replays queued requests in order against
		// the current activity, then empties the queue; false only clears the flag.
		if (ready) {
			application.notifyPendingActivities();
			
			for (PendingRequest pendingRequest : pendingRequests) {
				pendingRequest.getHandler().execute(activity, pendingRequest.getArguments(), pendingRequest.getCallback());
			}
			pendingRequests.clear();
		}
	}
	
	public WebView getWebView() {
		return interstitialWebView;
	}
	
	/**
	 * Routes an event to the bridge of whichever managed web view sent it. A "created" from the
	 * overlay banner attaches it to the requesting activity, and a "created" from a registered
	 * banner releases and unregisters that target before its bridge still receives the event.
	 * Always returns null.
	 */
	@Override
	public Object invoke(String eventName, Object source) {
		
		if (null != source) {
			if (source == interstitialWebView) {
				interstitialBridge.sendEvent(eventName);
			}
			if (source == bannerWebView) {
				if (eventName.equals("initialized")){
				}
				if (eventName.equals("created")) {
					attachBanner();
				}
				bannerBridge.sendEvent(eventName);
			}
			
			for (BannerTarget target : banners) {
				if (source == target.getWebView()) {
					WebViewEventBridge bridge = target.getBridge();
					if (eventName.equals("created")) {
						target.release();
						banners.remove(target);
					}
					bridge.sendEvent(eventName);
				}
			}
		}
		
		
		return null;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Created lazily, so every bind returns the same binder.
		if (null == binder) {
			binder = new AdBinder(this);
		}
		return binder;
	}
	
	@Override
	public void onResume(Activity context) {
		this.activity = context;
		// Resumes a loader start that was deferred because no activity was available.
		if ((pendingBannerAttach) && (config != null)) {
			pendingBannerAttach = false;
			onAppConfigurationChanged(config);
		}
	}
	
	@Override
	public void initialize(PPApplication application, Activity activity, AppConfiguration config) {
		this.application = application;
		this.activity = activity;
		// Registering before the isLoaded check means the configuration is handled either now or
		// when it later loads.
		config.addListener(this);
		if (config.isLoaded()) {
			onAppConfigurationChanged(config);
		}
	}

	@Override
	public void requestInterstitial(AdListener listener) {
		if (ready) {
			// A prepared fragment is judged by its tracking id: CREATED or STARTED starts it and
			// notifies the listener, STOPPED discards it, any other value keeps it for a later
			// call; both first cases restart the count.
			if (interstitialFragment != null) {
				String state = interstitialFragment.getTrackingId();
				boolean isPlaying = (state.equals("CREATED") || state.equals("STARTED"));
				boolean isStopped = state.equals("STOPPED");
				if (isPlaying) {
					interstitialFragment.setPlaying(true);
					listener.onInterstitialStarted();
				}
				if ((isPlaying) || (isStopped)) {
					interstitialFragment = null;
					interstitialCount = 0;
				}
			}
			else {
				String url = config.getConfiguration("advertising-interstitial-fullpage-url");
				if (!TextUtils.isEmpty(url)) {
					// With a configured count of 5 the threshold is 3, so the third request since
					// the last reset prepares the fragment; a count of 3 or less makes the first
					// request do so.
					interstitialCount++;
					if (interstitialCount >= interstitialFrequency-2) {
						HomePanelFactory factory = new HomePanelFactory(config);
						String entry = PPUtilities.toHomeFileUrl(url);
						// The content item points at the home-folder copy of the configured page;
						// the fragment is handed to the listener without being started.
						interstitialFragment = (WebPanelFragment) factory.fragmentFor(-1, new ContentItem("", "", entry, entry, "", null, -1, -1), false);
						listener.onInterstitialReady(interstitialFragment);
					}
				}
			}
		}
	}

	@Override
	public void unregisterBanner(BannerTarget target) {
		banners.remove(target);
	}
	
	@Override
	public void requestBanner(BannerTarget target, String context) {
		String url = config.getConfiguration("advertising-panel-banner-url");
		// A target asked again drops its old registration first, so it appears in the list at most
		// once.
		if (banners.contains(target)) {
			banners.remove(target);
		}
		if (!TextUtils.isEmpty(url)) {
			try {
				// The context string fills the {templateId} placeholder in the configured URL.
				url = PPUtilities.replaceParameter(url, "{templateId}", context, true);
				WebView browser = new PPWebView(this);
				browser.getSettings().setUseWideViewPort(false);
				browser.setBackgroundColor(Color.TRANSPARENT);
				
				WebViewEventBridge bridge = new WebViewEventBridge(browser);
				FragmentWebViewClient webViewClient = new FragmentWebViewClient(activity, null, browser, browser.toString(), false);
				browser.setWebChromeClient(new CustomViewChromeClient(activity, browser));
				browser.setWebViewClient(webViewClient);
				
				String entry = url.replace("file://", "");
				String fileUrl = String.format("file://%s/%s", PPUtilities.getHomeFolderPath(), entry);
				browser.loadUrl(fileUrl);
				// The target is registered only after loading starts; an exception before this
				// leaves it unregistered and is only logged.
				target.setWebView(browser);
				target.setBridge(bridge);
				banners.add(target);
			}
			catch (Exception e) {
				Log.w("Reader", "ADVCacheManager.requestBanner - Exception creating banner: ", e);
			}
		}
	}
	
	/**
	 * Nothing here checks ready; a queued request runs only on the next setLoaded(true).
	 */
	public void queueRequest(AdvCacheCommand handler, JSONArray arguments, JsonResultListener callback) {
		PendingRequest pendingRequest = new PendingRequest(this, handler, arguments, callback);
		pendingRequests.add(pendingRequest);
	}

	@Override
	public void onAppConfigurationChanged(AppConfiguration config) {
		this.config = config;
		// Removed on the first delivery, so later configuration changes are not handled unless
		// initialize registers again.
		this.config.removeListener(this);
		String fileEntry = config.getConfiguration("advertising-loader-url");
		interstitialFrequency = config.getConfigurationInteger("advertising-interstitial-fullpage-count");
		interstitialCount = 0;
		
		if (!TextUtils.isEmpty(fileEntry)) {
			// there is an adv loader file url so we try to load the advertising data
			loadAdvertising(fileEntry);
		}
		else {
			// there is no adv loader so we don't have to wait the adv call so the ready value can be set immediately to true
			setLoaded(true);
		}
	}
	
	public void setOverlayEnabled(boolean flag) {
		overlayEnabled = flag;
	}
	
	@Override
	public void showBannerOverlay(Activity activity) {
		String entry = config.getConfiguration("advertising-banner-overlay-url");
	    if (!TextUtils.isEmpty(entry)) {
	    	bannerActivity = activity;
	    	// An existing overlay web view is reused when still attached or after a timed detach
	    	// set overlayEnabled; otherwise a new one is created and loaded, and invoke attaches
	    	// it when its page reports "created".
	    	if ((bannerWebView != null) && ((null != bannerWebView.getParent()) || isOverlayEnabled())){
	    		attachBanner();
	    	}
	    	else {
		    	bannerWebView = new PPWebView(this);
		    	bannerBridge = new WebViewEventBridge(bannerWebView);
				final String PREFIX = "PPADV - banner -";
				FragmentWebViewClient webViewClient = new FragmentWebViewClient(activity, null, bannerWebView, PREFIX, false);
				CustomViewChromeClient chromeClient = new CustomViewChromeClient(bannerWebView, PREFIX);
				bannerWebView.setWebChromeClient(chromeClient);
				bannerWebView.setWebViewClient(webViewClient);
				entry = entry.replace("file://", "");
				String fileUrl = String.format("file://%s/%s", PPUtilities.getHomeFolderPath(), entry);
				activity.runOnUiThread(new BannerLoadTask(this, fileUrl));
	    	}
	    }
	}

	public boolean isOverlayEnabled() {
		return overlayEnabled;
	}
		
	private void attachBanner() {
		// The container comes from the activity saved by showBannerOverlay; the attach is posted
		// to the container's message queue.
		RelativeLayout container = (RelativeLayout) bannerActivity.findViewById(R.id.adv_banner_layer);
		if (null != container) {
			container.post(new BannerAttachTask(this, container));
		}
		bannerActivity = null;
	}

	@Override
	public void retryLoad() {
		// Only retries from the saved session; the loader page is not fetched again.
		restoreSession();
	}

	@Override
	public boolean isReady() {
		return ready;
	}

}
