/*
 * Builds the app-wide services and a JSON object of device state when the process starts, binds
 * the ad caching service and registers for configuration changes. Activities report their resume
 * and pause through the static helpers, which track the foreground activity, resume WebView timers
 * on the first resume and hand a ready ad cache to AdCacheCallback activities. The static openUrl
 * family sorts a url by its kind and its "ppbt" option and starts the matching activity, plays
 * audio or hands it to the system. Opening an issue runs an authorization thread whose answer
 * comes back to checkAuthorization, which then loads the issue feed for a reader or opens the
 * paywall. The urlOpening flag and the loading dialog flag keep a second tap from starting the
 * same work twice. Most static helpers dereference `instance`, so onCreate must have run before
 * they are called.
 */
package com.ralsavia.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPBrowserWebViewActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPHeaderWebViewActivity;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.activity.PPHomeWebViewActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.PPSideWebViewActivity;
import com.ralsavia.reader.activity.PPSplashScreenActivity;
import com.ralsavia.reader.activity.PPVideoPlayerActivity;
import com.ralsavia.reader.activity.PPWebActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.ads.caching.ADVCacheManager;
import com.ralsavia.reader.ads.caching.AdvertisingController;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.billing.BillingCallback;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.BillingServiceFactory;
import com.ralsavia.reader.billing.samsung.SamsungBilling;
import com.ralsavia.reader.billing.samsung.model.PanelInfo;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ConfigurationListener;
import com.ralsavia.reader.model.DownloadQueue;
import com.ralsavia.reader.model.IssueArchive;
import com.ralsavia.reader.model.UserInfo;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.service.DebugOverlayService;
import com.ralsavia.reader.share.AnalyticsEventListener;
import com.ralsavia.reader.share.ShareHandler;
import com.ralsavia.reader.share.ShareHandlerFactory;
import com.ralsavia.reader.share.ShareTextListener;
import com.ralsavia.reader.share.ShortenUrlShareTask;
import com.ralsavia.reader.splash.SplashBroadcastController;
import com.ralsavia.reader.util.AdCacheCallback;
import com.ralsavia.reader.util.EmptyResultListener;
import com.ralsavia.reader.util.HomeStyle;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.MessageDisplay;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.StringCallback;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.download.DownloadManager;
import com.ralsavia.reader.util.download.FileDownloader;
import com.ralsavia.reader.util.home.ListCallback;
import com.ralsavia.reader.view.folio.overlay.VideoOverlayView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The application: owns the shared services (issue archive, downloads, notifications, ads, the
 * device state) and routes the URLs the app opens to their activities.
 */
public class PPApplication extends Application implements ReaderHost, ConfigurationListener {

    /**
     * Set in onCreate. Static helpers such as dpToPx, openRalsaviaUrl and playAudio dereference
     * it, so calling them before onCreate throws a NullPointerException.
     */
    public static PPApplication instance;

    /**
     * The activity in the foreground; null while the app is in the background.
     */
    public static Activity currentActivity;

    /**
     * Null-checked before each use in this class; onActivityResume and notifyPendingActivities
     * skip their ad work while it is null.
     */
    public static AdvertisingController adCache;

    /**
     * onActivityResume does its one-time work only while this is false (resuming WebView timers
     * and checking the configuration), and sets it to true first.
     */
    public static boolean appInitialized = false;

    /**
     * True while an issue feed is loading for a reader.
     */
    public static boolean openingIssue = false;

    /**
     * True while a url is being opened, so a second tap does not open it twice.
     */
    public static boolean urlOpening = false;

    /**
     * Wall-clock millis taken when an authorized issue starts loading its feed in
     * checkAuthorization.
     */
    public static long launchTime = 0L;

    /**
     * At most one player at a time: playAudio stops and releases the previous one before it
     * creates a new one.
     */
    public static MediaPlayer audioPlayer;

    /**
     * Folio debug switch, toggled from the folio reader.
     */
    public static boolean enabled = false;

    /**
     * Main-looper handler made in onCreate; post creates it on demand if called earlier.
     */
    private static Handler handler;

    /**
     * Time after a pause at which the app counts as backgrounded.
     */
    private static final long BACKGROUND_DELAY = 2000L;

    /**
     * Time after which the issue opening flags are reset (launchTime marks the start).
     */
    private static final long OPENING_TIMEOUT = 30000L;

    /**
     * Set while a reader launch is under way and cleared by every onActivityResume, by a failed
     * reader launch, or through setPendingOpen.
     */
    boolean readerPending = false;

    /**
     * Keeps showLoadingDialog from stacking a second dialog; only closeLoadingDialog resets it.
     */
    boolean loadingShown = false;

    /**
     * showDebugMessage does nothing while this is null.
     */
    DebugOverlayService debugOverlay;

    /**
     * Each listener added through addDownloadListener may also receive the structure update held
     * in pendingUrls.
     */
    final List<ListCallback> downloadListeners = new ArrayList<ListCallback>();

    /**
     * A structure update held until a download listener registers. addDownloadListener hands it to
     * that one listener only and then clears it.
     */
    ArrayList<String> pendingUrls;

    /**
     * notifyConnectionChanged iterates a copy of this list, so a listener can remove itself during
     * its callback without a ConcurrentModificationException.
     */
    private final List<StringCallback> stateListeners = new ArrayList<StringCallback>();

    /**
     * Posted on the main handler OPENING_TIMEOUT after an authorized issue starts loading its
     * feed.
     */
    private final Runnable mUpdateTimeTask = new UpdateTimeTask(this);

    /**
     * A daemon timer, so its thread does not keep the process alive; onActivityPause schedules
     * AdRefreshTask on it.
     */
    private Timer timer;

    /**
     * JSON device state. Screen size and connection type are filled in at creation, and getState
     * refreshes connection type and timestamp on every read. The same object is returned each
     * time, so callers see later puts.
     */
    private DeviceInfo state;

    private IssueArchive issueArchive;

    private FileDownloader fileDownloader;

    private DownloadQueue downloadQueue;

    private NotificationHelper notificationHelper;

    private SplashBroadcastController splashHelper;

    private SamsungBilling samsungBilling;

    private ShareHandlerFactory shareHandlerFactory;

    private Issue readerSession;

    private UserInfo currentUser;

    private String userAgent;

    private VideoOverlayView folioListener;

    private ProgressDialog loadingDialog;

    /**
     * Typeface cache keyed by "configuration key|default font". It also holds fallback results,
     * and onReady clears it.
     */
    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * The issue waiting for the result of its authorization check.
     */
    private String authPublicationId;
    /**
     * authPublicationId, authIssueId and authPage form a single slot. A second
     * startAuthorizationProcedure before the first answer overwrites it, and checkAuthorization
     * then reads the latest values.
     */
    private String authIssueId;
    private int authPage;

    public static PPApplication getInstance() {
        return instance;
    }

    /**
     * Assigns instance first so that the static helpers work from here on; the services below are
     * created once per process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // The second argument makes this a daemon timer thread named "PPApplication".
        timer = new Timer("PPApplication", true);

        issueArchive = new IssueArchive(this);
        downloadQueue = new DownloadQueue();
        notificationHelper = new NotificationHelper(this);
        splashHelper = new SplashBroadcastController(this);
        shareHandlerFactory = new ShareHandlerFactory();
        // Backed by the ResourceCache singleton and handed out by getDownloadManager as a
        // DownloadManager.
        fileDownloader = new FileDownloader(this, ResourceCache.getInstance());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // DeviceInfo builds the state from the display and its metrics; the three puts add pixel
        // size and the current network kind as strings.
        state = DeviceInfo.create(this, metrics, display);
        // A JSONException here is only logged, and the state keeps whatever was put before the
        // failure.
        try {
            state.put("screenWidth", String.valueOf(metrics.widthPixels));
            state.put("screenHeight", String.valueOf(metrics.heightPixels));
            state.put("connectionType", getConnectionType());
        } catch (JSONException e) {
            Log.w("Inkleaf", "PPApplication.onCreate - state", e);
        }

        // BIND_AUTO_CREATE starts the ad cache service if needed; the connection object receives
        // the configuration singleton along with the binding.
        bindService(new Intent(this, ADVCacheManager.class), new AdServiceConnection(this, AppConfiguration.getInstance()),
                Context.BIND_AUTO_CREATE);
        // Registration makes onAppConfigurationChanged run for each configuration that loads.
        AppConfiguration.getInstance().addListener(this);
    }

    /**
     * The splash flow reads its timeouts as it is built, so it is built again from each
     * configuration loaded, before the home starts it.
     */
    @Override
    public void onAppConfigurationChanged(AppConfiguration configuration) {
        splashHelper = new SplashBroadcastController(this);
    }

    // ---------------------------------------------------------------- main thread, display

    public static void post(Runnable runnable) {
        // Lazy creation lets post work even before onCreate runs; the runnable always runs on the
        // main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.625 gives 42.0, so 42.
        float density = instance.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static DisplayType getDisplayType() {
        int smallestWidth = instance.getResources().getConfiguration().smallestScreenWidthDp;
        // Uses the smallest width in dp, which does not change with orientation: 411 gives a
        // phone, 600 or more gives a tablet.
        return smallestWidth >= 600 ? DisplayType.DISPLAY_TABLET : DisplayType.DISPLAY_PHONE;
    }

    public static int getSmallestScreenWidth() {
        // Pixels of the current metrics, e.g. 1080 x 2340 gives 1080 in either orientation.
        DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public int getMinDimension() {
        return getSmallestScreenWidth();
    }

    public int getMaxDimension() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Same metrics as getSmallestScreenWidth, taking the larger side, e.g. 2340 for 1080 x
        // 2340.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The folder of the current home, as a file URL; null while no home was unpacked.
     */
    public static String getBasePath() {
        // Only the presence of HOME_FOLDER is tested. The folder name is not appended here,
        // because the path comes from PPUtilities.getHomeFolderPath.
        String folderName = instance.getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE).getString("HOME_FOLDER", "");
        if (TextUtils.isEmpty(folderName)) {
            return null;
        }
        return "file://" + PPUtilities.getHomeFolderPath();
    }

    public static String joinPath(String basePath, String path) {
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return basePath + "/" + path;
    }

    // ---------------------------------------------------------------- activity lifecycle

    public static void onActivityResume(Activity activity) {
        // Activities call this from their resume. A resumed activity ends any pending reader
        // launch, so readerPending is cleared.
        currentActivity = activity;
        instance.readerPending = false;
        AnalyticsManager.getInstance().trackActivityOpen(activity);
        if (!appInitialized) {
            appInitialized = true;
            // WebView.resumeTimers acts on all WebViews in the process, so any throwaway instance
            // serves to restart their JavaScript timers.
            new android.webkit.WebView(activity).resumeTimers();
            // Back from the background: a configuration loaded before may have changed meanwhile.
            if (AppConfiguration.getInstance().isLoaded()) {
                // Passes urlOpening so the update flow knows a url is being opened; no folio name
                // or path is known here.
                instance.tryToUpdateConfiguration(urlOpening, null, null);
            }
        }
        if (adCache != null) {
            adCache.onResume(activity);
            // An activity that resumes after the cache became ready gets it at once, because
            // notifyPendingActivities only reached the activity in front at that moment.
            if (adCache.isReady() && activity instanceof AdCacheCallback) {
                ((AdCacheCallback) activity).onAdCached(adCache);
            }
        }
    }

    public static void onActivityPause(Activity activity) {
        // Cleared only when the pausing activity is still the current one, so a late pause of an
        // older activity does not erase a newer foreground activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        AnalyticsManager.getInstance().trackActivityClose(activity);
        // AdRefreshTask runs on the timer thread BACKGROUND_DELAY ms later, whatever activity
        // resumes in between.
        instance.timer.schedule(new AdRefreshTask(), BACKGROUND_DELAY);
    }

    public void setForegroundActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * While a sign-in opened from the app is pending, going to the background keeps the timers.
     */
    public void setPendingOpen(boolean pendingOpen) {
        this.readerPending = pendingOpen;
    }

    /**
     * Called when the ad cache is ready: the activity in the foreground shows its banner overlay.
     */
    public void notifyPendingActivities() {
        // Does nothing while no activity is in front or the foreground activity does not implement
        // AdCacheCallback.
        if (currentActivity instanceof AdCacheCallback && adCache != null) {
            ((AdCacheCallback) currentActivity).onAdCached(adCache);
        }
    }

    // ---------------------------------------------------------------- configuration

    /**
     * Checks the configuration archive for an update.
     */
    void tryToUpdateConfiguration(boolean isOpeningUrl, String folioName, String folioPath) {
        AppConfiguration configuration = AppConfiguration.getInstance();
        String configUrl = configuration.getConfigUrl();
        // Returns silently when there is no configuration url or no connected network, so an
        // offline resume does no configuration check.
        if (TextUtils.isEmpty(configUrl) || !isNetworkConnected()) {
            return;
        }
        // The fetch runs asynchronously through ResourceCache; ConfigUpdateTask receives the
        // result together with the url-opening context.
        ResourceCache.getInstance().getCachedUrlAsync(configUrl, 0,
                new ConfigUpdateTask(this, configuration, isOpeningUrl, folioName, folioPath));
    }

    /**
     * Tells the user that the configuration changed; the update restarts the app from its splash.
     */
    void showAlertDialog(String folioName, String folioPath) {
        // Without a foreground activity there is no window for the dialog, so the update notice is
        // dropped.
        if (currentActivity == null) {
            return;
        }
        Log.d("Inkleaf", "PPApplication.showAlertDialog - configuration update while opening " + folioName + " " + folioPath);
        // setCancelable(false) leaves the OK button, handled by DialogClickListener, as the only
        // way to close it.
        new AlertDialog.Builder(currentActivity)
                .setMessage(R.string.app_configuration_update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogClickListener(this))
                .show();
    }

    /**
     * Restarts from the splash, which loads the updated configuration.
     */
    void tryToUpdateFolio(Activity activity) {
        // Falls back to the application context when no activity is given.
        Context context = activity != null ? activity : this;
        Intent intent = new Intent(context, PPSplashScreenActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK: the existing task is cleared and
        // the splash becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Called when a new configuration archive was unpacked.
     */
    public void onReady() {
        // Cached typefaces may come from the old archive's font files, so they are dropped and
        // rebuilt from the new configuration on the next request.
        typefaces.clear();
    }

    public HomeStyle getHomeStyle() {
        // Any non-empty navigation mode selects HOME8. This is the same test openHome uses to
        // choose the native home.
        String navigationMode = AppConfiguration.getInstance().getConfiguration("newsstand-navigation-mode");
        return TextUtils.isEmpty(navigationMode) ? HomeStyle.LEGACY : HomeStyle.HOME8;
    }

    // ---------------------------------------------------------------- state

    public JSONObject getState() {
        try {
            // Both values are refreshed on each read: the connection may have changed, and the
            // timestamp is the current millis as a string.
            state.put("connectionType", getConnectionType());
            state.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            Log.w("Inkleaf", "PPApplication.getState", e);
        }
        return state;
    }

    public void putState(String key, Object value) {
        try {
            // With org.json a null value removes the key instead of storing it.
            state.put(key, value);
        } catch (JSONException e) {
            Log.w("Inkleaf", "PPApplication.putState - " + key, e);
        }
    }

    public void removeState(String key) {
        state.remove(key);
    }

    public Issue getReaderSession() {
        return readerSession;
    }

    public void setReaderSession(Issue issue) {
        // A null issue clears the session but leaves the previous publicationId, issueId and
        // issueName in the state.
        this.readerSession = issue;
        if (issue != null) {
            putState("publicationId", issue.getPublicationId());
            putState("issueId", issue.getIssueId());
            putState("issueName", issue.getIssueName());
        }
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo user) {
        this.currentUser = user;
    }

    public void clearCurrentUser() {
        this.currentUser = null;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    // ---------------------------------------------------------------- package, network

    public String getAppPackageName() {
        return getPackageName();
    }

    public PackageInfo getPackageInfo2() {
        try {
            // Returns null when the package manager cannot find this package.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Inkleaf", "PPApplication.getPackageInfo2", e);
            return null;
        }
    }

    public String getAppLabel() {
        return getString(R.string.app_name);
    }

    public String getAnalyticsCategory() {
        return getAppPackageName();
    }

    public boolean isDebuggable() {
        // True when the installed build is flagged debuggable in its application info.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" (any other network) or "none".
     */
    public String getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Tells the state listeners about the new connection status.
     */
    public void notifyConnectionChanged() {
        // Listeners receive "online" or "offline", computed once for all of them.
        String status = isNetworkConnected() ? "online" : "offline";
        for (StringCallback listener : new ArrayList<StringCallback>(stateListeners)) {
            listener.onResult(status);
        }
    }

    // ---------------------------------------------------------------- preferences

    public String getPreference(String pref) {
        // Reads the private "Ralsavia" preferences file; returns null when the key is absent.
        return getSharedPreferences("Ralsavia", MODE_PRIVATE).getString(pref, null);
    }

    public String getPreferenceOrDefault(String key) {
        return getSharedPreferences("Ralsavia", MODE_PRIVATE).getString(key, null);
    }

    public void putPreference(String pref, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("Ralsavia", MODE_PRIVATE).edit();
        editor.putString(pref, value);
        // commit writes the change synchronously on the calling thread before returning; its
        // boolean result is not checked.
        editor.commit();
    }

    // ---------------------------------------------------------------- owned services

    public IssueArchive getIssueArchive() {
        return issueArchive;
    }

    public DownloadQueue getDownloadQueue() {
        return downloadQueue;
    }

    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    public DownloadManager getDownloadManager() {
        return fileDownloader;
    }

    public SplashBroadcastController getSplashHelper() {
        return splashHelper;
    }

    public AdvertisingController getAdCache() {
        return adCache;
    }

    public SamsungBilling getSamsungBilling() {
        return samsungBilling;
    }

    public void initSamsungBilling(Activity activity) {
        // Created once, with the first activity passed in, and only for package names that
        // BillingServiceFactory accepts; later calls do nothing.
        if (samsungBilling == null && BillingServiceFactory.isSamsungPackage(getAppPackageName())) {
            samsungBilling = new SamsungBilling(activity);
        }
    }

    public void setProducts(List<PanelInfo> products) {
        // Products are dropped when billing was never created.
        if (samsungBilling != null) {
            samsungBilling.setProducts(products);
        }
    }

    public ShareHandler getServiceHandle(String channel) {
        return shareHandlerFactory.getHandler(channel);
    }

    public void shareUrl(Context context, String url, String text, ShareTextListener listener) {
        // An empty text shares the url alone; otherwise text and url are joined by one space, e.g.
        // "Read this" and "u" give "Read this u".
        String message = TextUtils.isEmpty(text) ? url : text + " " + url;
        // Always uses the "system" channel handler, whatever channel the caller has in mind.
        getServiceHandle("system").shareText(context, message, listener);
    }

    public void purchase(String productId, BillingCallback callback) {
        BillingService.getInstance().notifyCallback(productId, callback);
    }

    // ---------------------------------------------------------------- listeners

    public void addStateListener(StringCallback listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StringCallback listener) {
        stateListeners.remove(listener);
    }

    /**
     * A structure update that came while no one listened is handed to the first listener.
     */
    public void addDownloadListener(ListCallback listener) {
        // The listener is registered before it gets the held update, so it is already in the list
        // when onStructureUpdate runs.
        downloadListeners.add(listener);
        if (pendingUrls != null) {
            ArrayList<String> urls = pendingUrls;
            // Cleared before the callback, so the held update goes to one listener only, even if
            // the callback adds another listener.
            pendingUrls = null;
            listener.onStructureUpdate(urls);
        }
    }

    public void removeDownloadListener(ListCallback listener) {
        downloadListeners.remove(listener);
    }

    public void setFolioListener(VideoOverlayView listener) {
        this.folioListener = listener;
    }

    /**
     * The full-screen video player came back: the inline player goes on from there.
     */
    public void notifyFolioResult(int progress) {
        // One-shot: the listener is dropped after its seek, so a later result without a new
        // setFolioListener is ignored.
        if (folioListener != null) {
            folioListener.seekWhenReady(progress);
            folioListener = null;
        }
    }

    public void sendFirstContentBroadcast() {
        // LocalBroadcastManager keeps the broadcast inside this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.ralsavia.reader.PPApplication.first_content"));
    }

    // ---------------------------------------------------------------- debug overlay

    public void bindDebugOverlay() {
        // AppServiceConnection receives the binding; until then debugOverlay stays null and debug
        // messages are skipped.
        bindService(new Intent(this, DebugOverlayService.class), new AppServiceConnection(this), Context.BIND_AUTO_CREATE);
    }

    public void showDebugMessage(String message) {
        if (debugOverlay != null) {
            debugOverlay.showMessage(message);
        }
    }

    // ---------------------------------------------------------------- typefaces

    /**
     * The typeface of the font file that the configuration key names, or the asset font given.
     */
    public Typeface getCustomTypeface(String key, String defaultFont) {
        // The key includes the fallback, so "font-url" with null gives "font-url|null", apart from
        // "font-url|x.ttf".
        String cacheKey = key + "|" + defaultFont;
        // containsKey is tested instead of a null get, because every computed entry, including
        // DEFAULT, is stored.
        if (typefaces.containsKey(cacheKey)) {
            return typefaces.get(cacheKey);
        }
        Typeface typeface = null;
        try {
            String url = AppConfiguration.getInstance().getConfiguration(key);
            if (!TextUtils.isEmpty(url)) {
                // Fetches the font file synchronously, so a call from the main thread waits for
                // it.
                File fontFile = ResourceCache.getInstance().getFileSync(url, true);
                if (fontFile != null && fontFile.exists()) {
                    typeface = Typeface.createFromFile(fontFile);
                }
            }
            // The asset font is used only when the configured font is missing or could not be
            // loaded.
            if (typeface == null && !TextUtils.isEmpty(defaultFont)) {
                typeface = Typeface.createFromAsset(getAssets(), defaultFont);
            }
        } catch (Exception e) {
            Log.w("Inkleaf", "PPApplication.getCustomTypeface - " + key, e);
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        // A fallback result is cached as well, so a failed font is retried only after onReady
        // clears the cache.
        typefaces.put(cacheKey, typeface);
        return typeface;
    }

    /**
     * The application font ("font-url") in the given style.
     */
    public Typeface getTypeface(int style) {
        // Derives a styled variant of the application font, e.g. Typeface.BOLD, from the cached
        // base typeface on each call.
        return Typeface.create(getCustomTypeface("font-url", null), style);
    }

    // ---------------------------------------------------------------- loading dialog

    void showLoadingDialog(Context context) {
        // A ProgressDialog needs an activity window, so an application context is replaced by the
        // foreground activity. With neither, no dialog is shown and loadingShown stays false.
        Context dialogContext = context instanceof Activity ? context : currentActivity;
        if (dialogContext != null && !loadingShown) {
            loadingShown = true;
            // Indeterminate and not cancelable, so only closeLoadingDialog dismisses it.
            loadingDialog = ProgressDialog.show(dialogContext, null, getString(R.string.app_loading), true, false);
        }
    }

    public void closeLoadingDialog() {
        // Reset even when no dialog exists, so the next showLoadingDialog is always allowed.
        loadingShown = false;
        if (loadingDialog != null) {
            // The catch keeps a dismiss on a window whose activity has already gone from crashing
            // the caller.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                Log.w("Inkleaf", "PPApplication.closeLoadingDialog", e);
            }
            loadingDialog = null;
        }
    }

    // ---------------------------------------------------------------- opening urls

    private static Context launchContext(Context context) {
        // Picks the caller's context, then the foreground activity, then the application.
        if (context != null) {
            return context;
        }
        return currentActivity != null ? currentActivity : instance;
    }

    private static void launch(Context context, Intent intent) {
        Context launcher = launchContext(context);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(launcher instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launcher.startActivity(intent);
    }

    /**
     * Opens a url where its kind and its options ask: an issue, a gallery, a video, the system
     * (mail, phone, maps, market, "ppbt=safari"), a side window ("ppbt=side"), a strip
     * ("ppbt=strip"), the browser ("ppbt=browser") or, by default, a web view with the header.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context launcher = launchContext(context);
        // the last ppbt wins: the fragment's, which the app appends, over one in the query
        String ppbt = PPUtilities.getQueryParameter(url.substring(Math.max(url.lastIndexOf("ppbt="), 0)), "ppbt");
        Log.d("Inkleaf", "PPApplication.openUrl - " + url);

        // The first matching test wins, so a url's kind outranks its ppbt option: a video url with
        // ppbt=side still opens the video player.
        if (PPUtilities.isRalsaviaUrl(url)) {
            openRalsaviaUrl(launcher, url);
        } else if (PPUtilities.isAudioUrl(url)) {
            // The audio address is what follows the "PPAUDIO:" prefix; no completion listener is
            // passed.
            playAudio(url.substring("PPAUDIO:".length()), null);
        } else if (PPUtilities.isVideoUrl(url)) {
            launch(launcher, new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPVideoPlayerActivity.class));
        } else if (PPUtilities.isNativeGalleryUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPGalleryActivity.class);
            // The untouched url string travels as an extra next to the parsed data Uri.
            intent.putExtra("original_url", url);
            launch(launcher, intent);
        } else if (PPUtilities.isGalleryUrl(url)) {
            launch(launcher, new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPImageGalleryActivity.class));
        } else if (PPUtilities.isMailtoUrl(url) || PPUtilities.isTelUrl(url) || PPUtilities.isMarketUrl(url)
                || PPUtilities.isSamsungAppsUrl(url) || PPUtilities.isGoogleMapsUrl(url) || "safari".equalsIgnoreCase(ppbt)) {
            try {
                // The fragment is stripped so the app's own ppbt option does not reach the
                // external app. The catch covers only this branch, for urls that no installed app
                // handles.
                launch(launcher, new Intent(Intent.ACTION_VIEW, Uri.parse(PPUtilities.stripFragment(url))));
            } catch (ActivityNotFoundException e) {
                Log.w("Inkleaf", "PPApplication.openUrl - no activity for " + url, e);
            }
        } else if ("side".equalsIgnoreCase(ppbt)) {
            launch(launcher, new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPSideWebViewActivity.class));
        } else if ("strip".equalsIgnoreCase(ppbt)) {
            launch(launcher, new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPWebActivity.class));
        } else if ("browser".equalsIgnoreCase(ppbt)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPBrowserActivity.class);
            // SENDER carries the launching class name so the opened activity knows where it came
            // from.
            intent.putExtra("SENDER", launcher.getClass().getName());
            launch(launcher, intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPHeaderWebViewActivity.class);
            intent.putExtra("SENDER", launcher.getClass().getName());
            launch(launcher, intent);
        }
    }

    /**
     * Opens the url, then answers the callback with the result.
     */
    public static void openUrlWithCallback(Context context, String url, JsonResultListener callback) {
        // The panel and social urls answer the callback themselves. Every other url gets "success"
        // right after its activity launches, not when that activity finishes, so callback must be
        // non-null.
        if (openCallbackUrl(context, url, callback)) {
            return;
        }
        openUrl(context, url);
        JSONObject result = new JSONObject();
        try {
            result.put("result", "success");
        } catch (JSONException e) {
            // never thrown for a literal
        }
        callback.onObject(result);
    }

    /**
     * ralsavia://androidPanelUrl and the social urls answer the callback themselves; false for
     * any other url.
     */
    private static boolean openCallbackUrl(Context context, String url, JsonResultListener callback) {
        // The panel is read from the "panelUrl" query parameter.
        if (url.startsWith("ralsavia://androidPanelUrl")) {
            openPanelUrl(context, Uri.parse(url).getQueryParameter("panelUrl"), callback);
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (url.startsWith("ralsavia://") && ("login".equalsIgnoreCase(host) || "logout".equalsIgnoreCase(host)
                || "loginStatus".equalsIgnoreCase(host) || "inviteFriends".equalsIgnoreCase(host))) {
            openSocialUrl(context, Uri.parse(url), callback);
            return true;
        }
        return false;
    }

    /**
     * Opens the url in the small browser, without navigation.
     */
    public static void openMiniUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context launcher = launchContext(context);
        // The small browser gets SHOW_NAVIGATION false plus the sender's class name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPBrowserWebViewActivity.class);
        intent.putExtra("SHOW_NAVIGATION", false);
        intent.putExtra("SENDER", launcher.getClass().getName());
        launch(launcher, intent);
    }

    /**
     * ralsavia://read/pub/issue[/page] opens an issue once authorized; ralsavia://home the home;
     * ralsavia://share/channel?url=... shares a short url.
     */
    private static void openRalsaviaUrl(Context context, String url) {
        Uri uri = Uri.parse(PPUtilities.stripFragment(url));
        String host = uri.getHost();
        List<String> segments = uri.getPathSegments();
        if ("read".equalsIgnoreCase(host) && segments.size() >= 2) {
            // While an earlier read is in flight, further read urls are ignored.
            // checkAuthorization clears the flag when an issue is refused.
            if (urlOpening) {
                return;
            }
            int page = 0;
            if (segments.size() > 2) {
                // A non-numeric third segment is logged and the issue opens at page 0.
                try {
                    page = Integer.parseInt(segments.get(2));
                } catch (NumberFormatException e) {
                    Log.w("Inkleaf", "PPApplication.openUrl - bad page in " + url);
                }
            }
            urlOpening = true;
            // A null callback makes the authorization show the loading dialog and then open a
            // reader.
            instance.startAuthorizationProcedure(context, segments.get(0), segments.get(1), page, null);
        } else if ("template".equalsIgnoreCase(host)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, PPHeaderActivity.class);
            intent.putExtra("SENDER", context.getClass().getName());
            launch(context, intent);
        } else if ("home".equalsIgnoreCase(host)) {
            // A non-activity context falls back to the foreground activity, which may be null;
            // openHome then resolves a launcher itself.
            Activity activity = context instanceof Activity ? (Activity) context : currentActivity;
            // Not from the splash, so openHome adds CLEAR_TOP and returns to an existing home.
            openHome(activity, PPUtilities.toHomeFileUrl("index.html"), false);
        } else if ("share".equalsIgnoreCase(host) && !segments.isEmpty()) {
            // ralsavia://share/<channel>?url=<short url service>: the short url is shared on the channel
            String channel = segments.get(0);
            new ShortenUrlShareTask(uri.getQueryParameter("url"), channel, context,
                    new AnalyticsEventListener(instance.getAnalyticsCategory(), channel)).execute();
        } else if (!openCallbackUrl(context, url, new EmptyResultListener())) {
            Log.w("Inkleaf", "PPApplication.openUrl - unhandled url " + url);
        }
    }

    /**
     * Opens the home the configuration asks for: the native home when "newsstand-navigation-mode"
     * is set, otherwise the HTML home at the given url.
     */
    public static void openHome(Activity activity, String url, boolean fromSplash) {
        Context launcher = launchContext(activity);
        // The same test as getHomeStyle: any non-empty navigation mode chooses the native home.
        String navigationMode = AppConfiguration.getInstance().getConfiguration("newsstand-navigation-mode");
        Intent intent;
        if (!TextUtils.isEmpty(navigationMode)) {
            intent = new Intent(launcher, PPHomeActivity.class);
            // The native home may be opened without data; the HTML home always gets the url as its
            // data.
            if (url != null) {
                intent.setData(Uri.parse(url));
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPHomeWebViewActivity.class);
        }
        intent.putExtra("SENDER", launcher.getClass().getName());
        // Outside the splash, CLEAR_TOP brings an existing home forward and finishes the
        // activities above it.
        if (!fromSplash) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        launch(launcher, intent);
    }

    // ---------------------------------------------------------------- issues

    /**
     * Checks in the background that the user may read the issue; checkAuthorization gets the
     * answer on the main thread.
     */
    public void startAuthorizationProcedure(Context context, String publicationId, String issueId, int page, MessageDisplay callback) {
        // Stored for checkAuthorization, which reads them back when the answer arrives.
        authPublicationId = publicationId;
        authIssueId = issueId;
        authPage = page;
        // A caller with its own callback gets no loading dialog; a url open without one shows it
        // until the reader or paywall takes over.
        if (callback == null) {
            showLoadingDialog(context);
        }
        // Each request gets its own thread, and nothing here cancels it.
        new Thread(new AuthorizationTask(publicationId, issueId, context, issueId, callback)).start();
    }

    /**
     * An authorized issue is handed to the callback, or, with none, its feed is loaded and the
     * issue opened in its reader; an unauthorized one goes to the callback or to the paywall.
     */
    void checkAuthorization(Context context, String sku, boolean isAuthorized, MessageDisplay callback) {
        // Reads the slot filled by the latest startAuthorizationProcedure, not values carried by
        // the answer.
        String publicationId = authPublicationId;
        String issueId = authIssueId;
        int page = authPage;
        if (isAuthorized) {
            if (callback != null) {
                callback.showMessage(context, publicationId, issueId, page);
            } else {
                // Marks the issue as opening, stamps launchTime and schedules mUpdateTimeTask
                // OPENING_TIMEOUT (30000 ms) later.
                openingIssue = true;
                launchTime = System.currentTimeMillis();
                handler.postDelayed(mUpdateTimeTask, OPENING_TIMEOUT);
                // FolioLoadCallback receives the network state as it is at this moment, together
                // with the page to open.
                new Issue(publicationId, issueId).loadFeed(new FolioLoadCallback(context, publicationId, issueId, page, isNetworkConnected()));
            }
        } else {
            // A refused issue ends the url open, so further read urls are accepted again.
            urlOpening = false;
            if (callback != null) {
                callback.showAppMessage(this, context, getString(R.string.app_not_authorized));
            } else {
                // The loading dialog shown for a url open is closed before the paywall opens.
                closeLoadingDialog();
                openPaywall(context, publicationId, issueId);
            }
        }
    }

    /**
     * Opens the configured paywall ("billing-paywall-url") for the issue.
     */
    public void openPaywall(Context context, String publicationId, String issueId) {
        String paywallUrl = AppConfiguration.getInstance().getConfiguration("billing-paywall-url");
        // Without a configured paywall the user only sees the not-authorized alert.
        if (TextUtils.isEmpty(paywallUrl)) {
            PPUtilities.showAlertMessage(launchContext(context), R.string.app_not_authorized, R.string.ok);
            return;
        }
        // "...?p={publicationId}&i={issueId}" with 12 and 345 becomes "...?p=12&i=345".
        // replaceParameters then fills any remaining placeholders.
        paywallUrl = PPUtilities.replaceParameter(paywallUrl, "{publicationId}", publicationId, true);
        paywallUrl = PPUtilities.replaceParameter(paywallUrl, "{issueId}", issueId, true);
        // Goes through openUrl, so the paywall url's kind and ppbt option choose where it opens.
        openUrl(context, PPUtilities.replaceParameters(paywallUrl));
    }

    /**
     * Uses launchContext, so a null context resolves as it does for launch; the readers read these
     * three extras.
     */
    private static Intent readerIntent(Context context, Class<?> activityClass, String publicationId, String issueId, int page) {
        Intent intent = new Intent(launchContext(context), activityClass);
        intent.putExtra("READER_INTENT_PUBLICATION_ID", publicationId);
        intent.putExtra("READER_INTENT_ISSUE_ID", issueId);
        intent.putExtra("READER_INTENT_PAGE_NUMBER", page);
        return intent;
    }

    /**
     * The generic reader: PPReaderActivity is the abstract base of the PDF and folio readers, so the
     * issue's feed decides which of them opens it.
     */
    public static void startReaderActivity(Context context, String publicationId, String issueId, int page) {
        // Closes the dialog and marks a reader pending before the feed load, whose callback picks
        // the concrete reader.
        instance.closeLoadingDialog();
        instance.readerPending = true;
        new Issue(publicationId, issueId).loadFeed(new FolioLoadCallback(context, publicationId, issueId, page, instance.isNetworkConnected()));
    }

    public static boolean startPdfReaderActivity(Context context, String publicationId, String issueId, int page) {
        instance.closeLoadingDialog();
        try {
            // Set before the launch and reset if no activity matches, so a failed launch leaves no
            // reader pending.
            instance.readerPending = true;
            launch(context, readerIntent(context, PPPdfReaderActivity.class, publicationId, issueId, page));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("Inkleaf", "PPApplication.startPdfReaderActivity", e);
            instance.readerPending = false;
            // Returns false so the caller can try another way to open the issue.
            return false;
        }
    }

    public static boolean startFolioReader(Context context, String publicationId, String issueId, int page,
            String publicationName, String issueName) {
        instance.closeLoadingDialog();
        try {
            instance.readerPending = true;
            Intent intent = readerIntent(context, PPFolioReaderActivity.class, publicationId, issueId, page);
            // The folio reader also receives the publication and issue names for display.
            intent.putExtra("READER_INTENT_PUBLICATION_NAME", publicationName);
            intent.putExtra("READER_INTENT_ISSUE_NAME", issueName);
            launch(context, intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("Inkleaf", "PPApplication.startFolioReader", e);
            instance.readerPending = false;
            return false;
        }
    }

    /**
     * Opens an HTML issue's page in the web view that reads the issue's local files.
     */
    public static void openHtmlIssue(Context context, String url) {
        instance.closeLoadingDialog();
        Context launcher = launchContext(context);
        // Opens in the header web view like a default url, but without a SENDER extra.
        launch(launcher, new Intent(Intent.ACTION_VIEW, Uri.parse(url), launcher, PPHeaderWebViewActivity.class));
    }

    // ---------------------------------------------------------------- audio

    /**
     * Plays an audio url, stopping the one playing.
     */
    public static void playAudio(String url, com.ralsavia.reader.util.ClearListener listener) {
        if (audioPlayer != null) {
            // A previous player is stopped only while it plays, but it is always released and
            // forgotten.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
        try {
            AudioManager audioManager = (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
            // Each call requests music-stream focus with a new listener.
            audioManager.requestAudioFocus(new AudioFocusListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            audioPlayer = new MediaPlayer();
            audioPlayer.setOnCompletionListener(new PlaybackCompletionListener(listener));
            audioPlayer.setDataSource(url);
            // prepare is synchronous, so a remote url blocks the calling thread while it buffers.
            // On any failure the exception is only logged and audioPlayer keeps the failed player
            // until the next call releases it.
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (Exception e) {
            Log.w("Inkleaf", "PPApplication.playAudio - " + url, e);
        }
    }

    /**
     * ralsavia://androidPanelUrl?panelUrl=X: the home moves to the panel X (onNewIntent with
     * PANEL_INDEX); a panel the configuration no longer has is reported to the callback.
     */
    private static void openPanelUrl(Context context, String panelUrl, JsonResultListener callback) {
        // The panel list is rebuilt from the current configuration on each call, so the index
        // matches the configuration loaded now.
        com.ralsavia.reader.fragment.panel.HomePanelFactory panels =
                new com.ralsavia.reader.fragment.panel.HomePanelFactory(AppConfiguration.getInstance());
        panels.init(AppConfiguration.getInstance());
        int index = panels.indexOf(panelUrl);
        // A negative index means the panel is unknown: the callback gets an error text and nothing
        // launches.
        if (index < 0) {
            callback.onErrorText("missing panel " + panelUrl);
            return;
        }
        Context launcher = launchContext(context);
        Intent intent = new Intent(launcher, PPHomeActivity.class);
        intent.putExtra("PANEL_INDEX", index);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to a running home through onNewIntent
        // instead of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch(launcher, intent);
        JSONObject result = new JSONObject();
        try {
            result.put("result", "success");
        } catch (JSONException e) {
            // never thrown for a literal
        }
        // Success is reported once the launch is requested.
        callback.onObject(result);
    }

    /**
     * ralsavia://login|logout|loginStatus|inviteFriends/<channel>: the channel's share handler logs
     * in, logs out, reports the user or invites friends, answering the bridge's callback.
     */
    private static void openSocialUrl(Context context, Uri uri, JsonResultListener callback) {
        String action = uri.getHost();
        String channel = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        ShareHandler handler = instance.getServiceHandle(channel);
        // Each action wraps the bridge callback in its own forwarder, matching the result shape
        // that handler method reports.
        if ("login".equalsIgnoreCase(action)) {
            handler.login(context, new JsonStatusForwarder(callback));
        } else if ("logout".equalsIgnoreCase(action)) {
            // Logout is the one forwarder that also receives the channel name.
            handler.logout(context, new PlatformSuccessCallback(channel, callback));
        } else if ("loginStatus".equalsIgnoreCase(action)) {
            handler.loginStatus(context, new JsonResponseForwarder(callback));
        } else {
            handler.inviteFriends(context, new JsonCallbackForwarder(callback));
        }
    }
}
