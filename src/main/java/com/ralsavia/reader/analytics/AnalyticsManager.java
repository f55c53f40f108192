/*
 * Fans the app's analytics calls out to every configured tracker through one process-wide
 * instance. Trackers are registered from AppConfiguration keys, one AnalyticsListener per provider
 * type whose keys are present. This happens at construction if the configuration is already
 * loaded, otherwise on the first configuration notification. Most public methods wrap their
 * arguments in a Runnable that runs one second later on a single background thread, and the task
 * classes in this package each call one listener method on every registered tracker. Before setup,
 * trackEvent calls are queued and only the latest trackScreenView is kept. Both are sent once
 * setup ends, after the ids stored in renderLog are replayed.
 */
package com.ralsavia.reader.analytics;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.providers.AdobeAnalyticsProvider;
import com.ralsavia.reader.analytics.providers.AnalyticsListener;
import com.ralsavia.reader.analytics.providers.AppsFlyerAnalyticsProvider;
import com.ralsavia.reader.analytics.providers.FlurryAnalyticsProvider;
import com.ralsavia.reader.analytics.providers.GoogleAnalyticsProvider;
import com.ralsavia.reader.analytics.providers.LegacyGoogleAnalyticsProvider;
import com.ralsavia.reader.analytics.providers.OmnitureAnalyticsProvider;
import com.ralsavia.reader.analytics.providers.PPShinyStatProvider;
import com.ralsavia.reader.analytics.providers.PPWebTrekkAnalyticsProvider;
import com.ralsavia.reader.analytics.providers.RalsaviaAnalyticsProvider;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ConfigurationListener;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.PreferenceStringSetHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AnalyticsManager implements ConfigurationListener {

    private static volatile AnalyticsManager instance;
    private static final Object instanceLock = new Object();

    /**
     * Double-checked lazy singleton: the volatile field makes a fully built instance visible to
     * other threads, and the lock ensures only one is built. The local copy avoids a second
     * volatile read on the fast path.
     */
    public static AnalyticsManager getInstance() {
        AnalyticsManager i = instance;
        if (i == null) {
            synchronized (instanceLock) {
                i = instance;
                if (i == null) {
                    i = new AnalyticsManager();
                    instance = i;
                }
            }
        }
        return i;
    }

    /**
     * Preference-backed string set stored under the key PPRenderingPages. replayStoredEvents
     * schedules one trackStoredEvent per entry when setup completes, and it does not remove the
     * entries.
     */
    private final PreferenceStringSetHelper renderLog;
    /**
     * Id-to-template table, filled at construction and read only through getEventTemplate.
     */
    private final Map<String, String> eventTemplates = new EventTemplateMap(this);

    /**
     * Keyed by provider class, so there is at most one instance per provider type and a repeated
     * put replaces it. The init methods write it, and the task classes iterate its values on the
     * scheduler thread.
     */
    final Map<Class, AnalyticsListener> trackers = new HashMap<>();

    /**
     * Its single worker thread runs every scheduled task, so two tasks never run at the same time.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private final int maxQueueSize = 1000;
    /**
     * Set once by initAnalytics; it decides whether trackEvent and trackScreenView send at once or
     * buffer.
     */
    private boolean started = false;
    /**
     * Holds trackEvent calls made before setup; flushPendingEvents drains them in arrival order.
     */
    private final CopyOnWriteArrayList<PendingEvent> pendingEvents = new CopyOnWriteArrayList<>();
    /**
     * The latest screen view requested before setup; each new request overwrites the previous one.
     * TrackScreenTask sets it back to null when it runs.
     */
    Runnable pendingScreenTask;

    private AnalyticsManager() {
        renderLog = new PreferenceStringSetHelper("PPRenderingPages", PPApplication.getInstance());

        final AppConfiguration ac = AppConfiguration.getInstance();
        // If the configuration is not loaded yet, tracker setup waits for onAppConfigurationChanged.
        // Events arriving before then are buffered.
        if (!ac.isLoaded()) {
            ac.addListener(this);
        } else {
            initAnalytics(ac);
        }
    }

    /**
     * Every task is delayed by 1000 ms. All tasks use the same single-thread executor and the same
     * delay, so they run one at a time in about the order they were submitted.
     */
    private void schedule(Runnable task) {
        scheduler.schedule(task, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * The started guard lets this run only once. Each init method registers its tracker only when
     * its configuration is present, so trackers may end up holding any subset of providers, or
     * none.
     */
    private void initAnalytics(AppConfiguration ac) {
        //abilita l'analytics setups
        if (!started) {
            initFlurry(ac);
            initGoogle(ac);
            initGoogleV3(ac);
            initWebtrekk(ac);
            initOmniture(ac);
            initShinyStat(ac);
            initRalsavia(ac);
            initAppsFlyer(ac);
            initOptionalTracker();

            // This must be set before flushPendingEvents. trackEvent checks started, and while it
            // is still false each drained event would be added back to pendingEvents, so the loop
            // would never finish.
            started = true;

            //a tracciature abilitate reinvia le precedenti tracciature salvate
            replayStoredEvents();

            // reinvia eventuali eventi tracciati subito dopo la creazione
            flushPendingEvents();
        }
    }

    /**
     * Only null or empty keys are rejected, and the key is passed as read, without trimming.
     */
    private void initAppsFlyer(AppConfiguration ac) {
        final String key = ac.getConfiguration("analytics-appsflyer-devkey");
        if (!TextUtils.isEmpty(key)) {
            trackers.put(AppsFlyerAnalyticsProvider.class, new AppsFlyerAnalyticsProvider(key));
        }
    }

    /**
     * The key must contain a non-space character, but the provider receives it untrimmed.
     */
    private void initRalsavia(AppConfiguration ac) {
        String keyId = ac.getConfiguration("analytics-ralsavia");
        if (keyId != null && keyId.trim().length() > 0) {
            trackers.put(RalsaviaAnalyticsProvider.class, new RalsaviaAnalyticsProvider(keyId));
        }
    }

    /**
     * Depends on the application rather than AppConfiguration: the tracker is registered only when
     * the provider class's static check returns true.
     */
    private void initOptionalTracker() {
        PPApplication application = PPApplication.getInstance();
        if (AdobeAnalyticsProvider.hasAdobeConfig(application)) {
            trackers.put(AdobeAnalyticsProvider.class, new AdobeAnalyticsProvider(application));
        }
    }

    private void initShinyStat(AppConfiguration ac) {
        final String key = ac.getConfiguration("ShinyStatAnalytics");
        if (key != null && key.trim().length() > 0) {
            trackers.put(PPShinyStatProvider.class, new PPShinyStatProvider(key.trim()));
        }
    }

    /**
     * Schedules one trackStoredEvent per id in renderLog; an empty set schedules nothing.
     */
    private void replayStoredEvents() {
        Set<String> set = renderLog.getStrings();
        if (set.size() > 0) {
            for (String id : set) {
                trackStoredEvent(id);
            }
        }
    }

    /**
     * Both the suite id and the server must be non-blank, or nothing is registered. The values are
     * passed untrimmed.
     */
    private void initOmniture(AppConfiguration ac) {
        final String suiteId = ac.getConfiguration("analytics-omniture");
        final String server = ac.getConfiguration("analytics-server-omniture");
        if (suiteId != null && server != null) {
            if (suiteId.trim().length() > 0 && server.trim().length() > 0) {
                trackers.put(OmnitureAnalyticsProvider.class, new OmnitureAnalyticsProvider(suiteId, server));
            }
        }
    }

    /**
     * The pending screen view is scheduled before the drained events, so with equal delays it goes
     * first. Each drained event goes back through trackEvent, which now schedules a TrackPairTask
     * because started is already true.
     */
    private void flushPendingEvents() {
        if (pendingScreenTask != null) {
            schedule(pendingScreenTask);
        }
        while (!pendingEvents.isEmpty()) {
            PendingEvent e = pendingEvents.remove(0);
            trackEvent(e.getCategory(), e.getAction());
        }
    }

    private void initWebtrekk(AppConfiguration ac) {
        final String accId = ac.getConfiguration("analytics-webtrekk");
        final String domain = ac.getConfiguration("analytics-domain-webtrekk");
        if (accId != null && domain != null) {
            if (accId.trim().length() > 0 && domain.trim().length() > 0) {
                PPApplication application = PPApplication.getInstance();

                // wtEid is built from the package name and version name with dots replaced by
                // underscores. For example, package com.example.reader and version 2.1.0 give
                // com_example_reader.2_1_0.
                final String bundleId = application.getAppPackageName().replace(".", "_");
                final String bundleVersion = application.getPackageInfo2().versionName.replace(".", "_");
                final String wtEid = bundleId + "." + bundleVersion;

                PPWebTrekkAnalyticsProvider provider = new PPWebTrekkAnalyticsProvider(domain, accId, wtEid,
                        (LocationManager) application.getSystemService(Context.LOCATION_SERVICE),
                        application.getAppPackageName(),
                        application.getPackageInfo2().versionName,
                        application.getResources(),
                        ac);

                // Only this provider gets a filter. EventWhitelist reads its ids once, here, from
                // the configuration as it stands at setup.
                provider.setEventFilter(new EventWhitelist(application.getResources()));
                trackers.put(PPWebTrekkAnalyticsProvider.class, provider);
            }
        }
    }

    private void initGoogleV3(AppConfiguration ac) {
        String keyId = ac.getConfiguration("analytics-google-v3");
        if (keyId != null && keyId.trim().length() > 0) {
            trackers.put(GoogleAnalyticsProvider.class, new GoogleAnalyticsProvider(keyId.trim()));
        }
    }

    private void initGoogle(AppConfiguration ac) {
        String keyId = ac.getConfiguration("analytics-google");
        if (keyId != null && keyId.trim().length() > 0) {
            trackers.put(LegacyGoogleAnalyticsProvider.class, new LegacyGoogleAnalyticsProvider(keyId.trim()));
        }
    }

    private void initFlurry(AppConfiguration ac) {
        String keyId = ac.getConfiguration("analytics-flurry");
        if (keyId != null && keyId.trim().length() > 0) {
            trackers.put(FlurryAnalyticsProvider.class, new FlurryAnalyticsProvider(keyId.trim()));
        }
    }

    /**
     * Returns null for an id that has no template.
     */
    public String getEventTemplate(String id) {
        return eventTemplates.get(id);
    }

    /**
     * This and the other scheduling methods, apart from trackEvent and trackScreenView, do not
     * buffer. Before setup their tasks still run and reach whatever trackers are registered one
     * second later, possibly none.
     */
    public void onPageChanged(int pageIndex) {
        schedule(new TrackPageIndexTask(this, pageIndex));
    }

    public void trackActivityOpen(Activity a) {
        schedule(new NotifyListenersActivity(this, a));
    }

    public void trackIssueOpen(Issue issue) {
        schedule(new TrackIssueOpenTask(this, issue));
    }

    public void trackIssueAction(Issue issue, String action, String label) {
        schedule(new NotifyListenersIssueStrings(this, issue, action, label));
    }

    public void trackIssueDetail(Issue issue, String category, String action, String label) {
        schedule(new TrackIssueLabelTask(this, issue, category, action, label));
    }

    public void trackIssuePageDetail(Issue issue, String category, String action, String label, int pageIndex) {
        schedule(new TrackIssuePageTask(this, issue, category, action, label, pageIndex));
    }

    public void trackIssueIndex(Issue issue, int index) {
        schedule(new TrackIssueIndexTask(this, issue, index));
    }

    public void trackIssueEvent(Issue issue, int index, String title) {
        schedule(new TrackIssueEventTask(this, issue, index, title));
    }

    @Override
    public void onAppConfigurationChanged(AppConfiguration appConfiguration) {
        // Removing the listener first means later configuration changes do not call initAnalytics
        // again; the started guard would also block a second setup.
        appConfiguration.removeListener(this);
        initAnalytics(appConfiguration);
    }

    /**
     * Before setup the pair is buffered in pendingEvents instead of being scheduled, and
     * flushPendingEvents sends it later.
     */
    public void trackEvent(String category, String action) {
        if (started) {
            schedule(new TrackPairTask(this, category, action));
        } else {
            pendingEvents.add(new PendingEvent(category, action));
        }
    }

    public void trackEventWithValue(String category, String action, int value) {
        schedule(new TrackEventValueTask(this, category, action, value));
    }

    public void trackEventWithValueLabel(String category, String action, int value, String label) {
        schedule(new NotifyListenersWithInt(this, category, action, value, label));
    }

    public void trackCategoryEvent(final String category, final String action, final String label) {
        schedule(new NotifyListenersTriple(this, category, action, label));
    }

    public void trackEventParams(String category, Map<String, Object> params) {
        schedule(new NotifyListenersMap(this, category, params));
    }

    @SuppressWarnings("unused")
    public void setTrackingEnabled(boolean enabled) {
        schedule(new TrackVisibilityTask(this, enabled));
    }

    public void trackSessionStart() {
        schedule(new NotifyListenersFlush(this));
    }

    public void trackActivityClose(Activity a) {
        schedule(new NotifyListenersEndSession(this, a));
    }

    public void trackIssueEventLabel(Issue issue, int index, String title) {
        schedule(new TrackIssueEventAltTask(this, issue, index, title));
    }

    /**
     * Before setup only the task is stored, replacing any earlier one, so only the last screen
     * view requested before setup is sent.
     */
    public void trackScreenView(String screenId) {
        TrackScreenTask task = new TrackScreenTask(this, screenId);
        if (started) {
            schedule(task);
        } else {
            pendingScreenTask = task;
        }
    }

    public void trackNamedEventParams(String category, Map<String, Object> params) {
        schedule(new NotifyListenersAction(this, category, params));
    }

    /**
     * Uses category as a configuration key and sends the configured value as the category. For
     * example, if key reader_open maps to evt_7, then trackMappedEvent("reader_open", "tap") calls
     * trackEvent("evt_7", "tap"). A missing key or a null action sends nothing.
     */
    public void trackMappedEvent(String category, String action) {
        String id = AppConfiguration.getInstance().getConfiguration(category);

        if (id != null && action != null) {
            trackEvent(id, action);
        }
    }

    public void trackNamedEvent(String category, String action, String label) {
        schedule(new NotifyListenersNamedEventLabeled(this, category, action, label));
    }

    @SuppressWarnings("unused")
    public void trackEventCount(String category, String action, int count) {
        schedule(new TrackEventCountTask(this, category, action, count));
    }

    public void setLoggingEnabled(boolean enabled) {
        schedule(new TrackLoggingTask(this, enabled));
    }

    public void trackSessionEnd() {
        schedule(new NotifyListenersLaunch(this));
    }

    public void trackIssueFlag(Issue i, int pageIndex, String label) {
        schedule(new NotifyListenersIssueIntString(this, i, pageIndex, label));
    }

    /**
     * Traccia il valore del parametro pptrack del deeplink insieme all'URL privo di quel parametro
     */
    public void trackDeepLink(String deeplink) {
        String value = PPUtilities.getQueryParameter(deeplink, "pptrack");
        String cleanUrl = deeplink.replace("&pptrack=" + value, "").replace("pptrack=" + value, "");
        schedule(new TrackDeepLinkTask(this, value, cleanUrl));
    }

    public void trackUserAction(String category, String action) {
        schedule(new TrackUserActionTask(this, category, action));
    }

    @SuppressWarnings("unused")
    public void trackExtendedEvent(final String category, final String action, final String label) {
        schedule(new NotifyListenersLabeledAction(this, category, action, label));
    }

    public void trackAppClose() {
        schedule(new TrackSessionEndTask(this));
    }

    public void trackStoredEvent(String scheme) {
        schedule(new NotifyListenersView(this, scheme));
    }

    public void trackStateChange(String category, String action) {
        schedule(new TrackStateChangeTask(this, category, action));
    }

    public void trackStateTriple(String action, String label, String detail) {
        schedule(new NotifyListenersAdStartLabeled(this, action, label, detail));
    }

    /**
     * Runs on the caller's thread. If initOptionalTracker registered its tracker, the string is
     * passed through that tracker's decorateUrl; otherwise it is returned unchanged.
     */
    public String getAnalyticsName(String urlOrCategory) {
        AnalyticsListener tracker = trackers.get(AdobeAnalyticsProvider.class);
        return tracker != null ? tracker.decorateUrl(urlOrCategory) : urlOrCategory;
    }

    public void trackSetting(String name, String value) {
        schedule(new NotifyListenersAdError(this, name, value));
    }

    /**
     * The task constructor takes category, action and label, but this call passes action, label
     * and category in that order.
     */
    public void trackLabeledEvent(String action, String label, String category) {
        schedule(new TrackTripleTask(this, action, label, category));
    }

    public void trackClickEvent(String action, String value) {
        schedule(new NotifyListenersAdSkip(this, action, value));
    }

    public void trackViewEvent(String action, String value) {
        schedule(new NotifyListenersAdClick(this, action, value));
    }
}
