/*
 * Drives the splash state machine through SplashBroadcastController the way the screens around it
 * do, by sending and receiving local broadcasts whose actions all share the prefix P. setUp
 * registers one recorder for the five outgoing actions. The recorder appends each action's suffix
 * to sent and keeps its first arrival time in at; tearDown removes the recorder and the
 * controller's receivers. Each test calls start or fetches the app's own controller, sends inbound
 * actions with send, and waits on outbound ones with awaitSent. awaitSent keeps idling the main
 * looper, because the timers fire on their own threads while local broadcasts are delivered
 * through the main looper.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPIntroWebViewActivity;
import com.ralsavia.reader.activity.PPSplashScreenActivity;

import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.g.InitialSplashState;
import com.ralsavia.reader.model.g.SplashStateContext;
import com.ralsavia.reader.splash.SplashBroadcastController;
import com.ralsavia.stubs.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The splash state machine, driven as the home and the advert/intro screens drive it: through the
 * controller's local broadcasts. Its timers are real java.util.Timers (whole seconds).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    /**
     * Every action is this prefix plus a short name; the recorder strips it with
     * substring(P.length()) so sent and at hold only the short names.
     */
    private static final String P = "com.ralsavia.reader.app.PPSplashStateContextWrapper.";
    /**
     * The actions the controller sends out; inbound ones such as closeBanner and closeIntro are
     * not listed, so sending them is not recorded.
     */
    private static final String[] ACTIONS = {"loadBanner", "loadIntro", "globalTimeout",
            "bannerCloseTimeout", "introTimeout"};

    private static StubServer server;
    /**
     * Keeps every received action in arrival order, duplicates included; the sequence assertions
     * compare it whole or by index.
     */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    /** When each action was first received. */
    private final Map<String, Long> at = new ConcurrentHashMap<String, Long>();
    private LocalBroadcastManager lbm;
    private SplashBroadcastController controller;
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sent.add(intent.getAction().substring(P.length()));
            // putIfAbsent keeps only the first arrival, so a repeated action does not move the
            // times the duration test subtracts.
            at.putIfAbsent(intent.getAction().substring(P.length()), System.currentTimeMillis());
        }
    };

    /** The configuration the launcher loads: an advert page, an intro and their timeouts. */
    @BeforeClass
    public static void serve() throws Exception {
        server = Launcher.serve("intro/config-intro");
    }

    @AfterClass
    public static void stop() {
        Launcher.stop(server);
    }

    @Before
    public void setUp() {
        // All five filters belong to the same receiver object, so the single unregisterReceiver in
        // tearDown removes them all.
        lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (String action : ACTIONS) {
            lbm.registerReceiver(recorder, new IntentFilter(P + action));
        }
    }

    @After
    public void tearDown() {
        lbm.unregisterReceiver(recorder);
        // Null when a test never created or fetched a controller.
        if (controller != null) {
            controller.unregisterAll();
        }
    }

    /**
     * Arguments are whole seconds in the order global, intro, banner, passed to SplashStateContext
     * in that order; the machine begins in InitialSplashState.
     */
    private void start(int globalSec, int introSec, int bannerSec) {
        controller = new SplashBroadcastController(RuntimeEnvironment.getApplication(),
                new SplashStateContext(new InitialSplashState(), globalSec, introSec, bannerSec));
        // the home's setup starts the flow this way
        controller.destroy();
        // The flow has begun once loadBanner goes out; start waits up to half a second for it but
        // does not assert the result.
        awaitSent("loadBanner", 500);
    }

    private void send(String action) {
        lbm.sendBroadcast(new Intent(P + action));
        // LocalBroadcastManager posts delivery to the main looper, so idling it makes the
        // controller react before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the action has been broadcast, or the time is up. */
    private boolean awaitSent(String action, long millis) {
        // A do-while loop, so the looper is idled and sent is checked at least once even with a
        // zero wait.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (sent.contains(action)) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void withoutAdvertTheHomeSkipsTheBannerAndTheIntroTimesOut() {
        // Global 3 s, intro 1 s, banner 5 s: the banner timer is the longest, so the loadIntro
        // expected below must come from closeBanner rather than from bannerCloseTimeout.
        start(3, 1, 5);
        // no advert page: the home answers loadBanner with closeBanner at once
        send("closeBanner");
        assertTrue(awaitSent("introTimeout", 2000));
        // Exactly these three by now: no bannerCloseTimeout, and no globalTimeout yet, since only
        // about one of its three seconds has passed.
        assertEquals(Arrays.asList("loadBanner", "loadIntro", "introTimeout"), new ArrayList<String>(sent));
        // the global timeout still comes, for the home to take the splash away
        assertTrue(awaitSent("globalTimeout", 3000));
    }

    @Test
    public void theAdvertPageShowsWhenLoadedAndTheBannerCloseTimerEndsIt() {
        // Banner and intro 1 s, global 5 s, so bannerCloseTimeout comes about a second after start
        // and well before globalTimeout.
        start(5, 1, 1);
        // the home opens the advert page on loadBanner
        Intent page = new Intent(RuntimeEnvironment.getApplication(), PPIntroWebViewActivity.class)
                .setData(Uri.parse("file:///android_asset/advert.html"));
        PPIntroWebViewActivity activity = Robolectric.buildActivity(PPIntroWebViewActivity.class, page).setup().get();
        View layout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The page's root layout stays invisible until the page has finished loading.
        assertEquals(View.INVISIBLE, layout.getVisibility());

        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // The shadow WebView loads nothing itself, so the installed client's onPageFinished is
        // called directly to make the page count as loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/advert.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertFalse(activity.isFinishing());

        // The one-second banner timer ends the page: bannerCloseTimeout is followed by loadIntro,
        // and by then the activity is finishing.
        assertTrue(awaitSent("loadIntro", 2500));
        // Only the first three are compared, since the one-second introTimeout may already have
        // been added after them.
        assertEquals(Arrays.asList("loadBanner", "bannerCloseTimeout", "loadIntro"),
                new ArrayList<String>(sent).subList(0, 3));
        assertTrue(activity.isFinishing());
        assertTrue(awaitSent("globalTimeout", 5000));
    }

    @Test
    public void anAdvertPageThatNeverLoadsTimesOutAndTheIntroStillLoads() {
        // All timers one second; bannerLoadingStarted is sent and no page ever finishes, so only
        // the banner timer can move the flow on to loadIntro.
        start(1, 1, 1);
        send("bannerLoadingStarted");
        assertTrue(awaitSent("loadIntro", 2500));
        assertTrue(sent.indexOf("bannerCloseTimeout") < sent.indexOf("loadIntro"));
        assertTrue(awaitSent("introTimeout", 1500));
    }

    @Test
    public void aShownIntroClosedByTheUserStopsTheGlobalTimeout() throws Exception {
        // Global 3 s; introLoaded and closeIntro are sent right after loadIntro, well inside that
        // time.
        start(3, 1, 5);
        send("closeBanner");
        assertTrue(awaitSent("loadIntro", 500));
        // the intro shows its slides, then is closed
        send("introLoaded");
        send("closeIntro");
        // Waits 3.6 s, past the three-second global timer, and expects globalTimeout never to be
        // sent.
        assertFalse(awaitSent("globalTimeout", 3600));
    }

    @Test
    public void theLoadedConfigurationsTimeoutsEndTheSplashTheAdvertPageAndTheIntro() throws Exception {
        // the launcher loads the served configuration: timeouts of 1, 2 and 3 s
        Robolectric.buildActivity(PPSplashScreenActivity.class).setup();
        // Building the splash activity makes the app load the served configuration; this waits up
        // to 20 s for it to be loaded.
        assertTrue(Launcher.await(() -> AppConfiguration.getInstance().isLoaded(), 20000));
        // The application's own controller, so its timeouts come from the loaded configuration
        // rather than from start.
        controller = PPApplication.getInstance().getSplashHelper();
        long start = System.currentTimeMillis();
        // destroy starts the flow, as in start; the time taken just before is the base for the
        // splash duration.
        controller.destroy();
        // the advert page opens and never loads here
        lbm.registerReceiver(recorder, new IntentFilter(P + "bannerLoadingStarted"));
        send("bannerLoadingStarted");
        assertTrue(awaitSent("introTimeout", 15000));
        // Each duration runs from its own starting point: the test's start, bannerLoadingStarted
        // and loadIntro.
        long splash = at.get("globalTimeout") - start;
        long advert = at.get("bannerCloseTimeout") - at.get("bannerLoadingStarted");
        long intro = at.get("introTimeout") - at.get("loadIntro");
        // 1, 2 and 3 s: each lasts about the splash's time longer than the one before
        assertTrue(splash + " " + advert + " " + intro, splash < advert && advert + splash / 2 < intro);
        // a configuration without the timeouts gives the defaults
        AppConfiguration.getInstance().loadFromJson("{}");
        // The helper is fetched again after loadFromJson("{}"), and its model's fields are read by
        // reflection; the expected defaults are in milliseconds: 4000 global, 6000 banner, 6000
        // intro.
        Object model = ReflectionHelpers.getField(PPApplication.getInstance().getSplashHelper(), "model");
        assertEquals(Arrays.asList(4000, 6000, 6000), Arrays.asList(ReflectionHelpers.getField(model, "globalTimeoutMillis"),
                ReflectionHelpers.getField(model, "bannerTimeoutMillis"), ReflectionHelpers.getField(model, "introTimeoutMillis")));
    }
}
