/*
 * Opens PPIntroActivity on an archive from a per-test stub server and checks what it shows and
 * which local broadcasts it sends. setUp registers one receiver under the introLoaded, closeIntro
 * and first-content actions, and every action it hears is added to sent. tearDown unregisters the
 * receiver and stops the server. The good archive must show its first slide and send all three
 * actions, with closeIntro checked only after teardown. The broken archive must show nothing and
 * send none of them.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPIntroActivity;
import com.ralsavia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The intro slideshow from an intro archive (opening.xml with three slides), and a broken archive.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroSlideshowTest {

    /**
     * Prefix of the splash actions; each action name is P followed by its suffix.
     */
    private static final String P = "com.ralsavia.reader.app.PPSplashStateContextWrapper.";
    private static final String FIRST_CONTENT = "com.ralsavia.reader.PPApplication.first_content";

    private StubServer server;
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sent.add(intent.getAction());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/data")).start();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // One receiver under three filters, so each matching broadcast adds its action to sent
        // once.
        lbm.registerReceiver(recorder, new IntentFilter(P + "introLoaded"));
        lbm.registerReceiver(recorder, new IntentFilter(P + "closeIntro"));
        lbm.registerReceiver(recorder, new IntentFilter(FIRST_CONTENT));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(recorder);
        server.stop();
    }

    /**
     * Starts the activity with the archive's stub-server URL as its intent data and runs it
     * through Robolectric's setup.
     */
    private ActivityController<PPIntroActivity> open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPIntroActivity.class)
                .setData(Uri.parse(server.url(path)));
        return Robolectric.buildActivity(PPIntroActivity.class, intent).setup();
    }

    /**
     * Lets the anonymous Callables below be handed straight to Launcher.await.
     */
    private static boolean await(Callable<Boolean> condition, long millis) throws Exception {
        return com.ralsavia.reader.Launcher.await(condition, millis);
    }

    @Test
    public void theArchiveSlideIsShownAndATapClosesTheIntro() throws Exception {
        final ActivityController<PPIntroActivity> controller = open("intro/intro.zip");
        final PPIntroActivity activity = controller.get();
        // A non-empty title means the first slide is bound; the assertions after this read views
        // without waiting.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                TextView title = (TextView) activity.findViewById(R.id.panel_intro_layout_title);
                return title != null && title.getText().length() > 0;
            }
        }, 10000));
        // the first of the three slides comes first
        assertEquals("The first slide",
                ((TextView) activity.findViewById(R.id.panel_intro_layout_title)).getText().toString());
        assertEquals("Welcome",
                ((TextView) activity.findViewById(R.id.panel_intro_layout_caption)).getText().toString());
        // The switcher is the first child of its container, and its current view must already hold
        // a drawable.
        ImageSwitcher switcher = (ImageSwitcher) ((android.view.ViewGroup) activity
                .findViewById(R.id.panel_intro_layout_image_switcher_container)).getChildAt(0);
        assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());
        // the home's splash goes, and the splash flow hears that the intro is up
        assertTrue(sent.contains(FIRST_CONTENT));
        assertTrue(sent.contains(P + "introLoaded"));

        activity.findViewById(R.id.panel_intro_layout).performClick();
        assertTrue(activity.isFinishing());
        // closeIntro is looked for only after the full pause, stop and destroy plus an idle, so it
        // may be sent at any point during teardown.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.contains(P + "closeIntro"));
    }

    @Test
    public void aBrokenArchiveShowsNothingAndLeavesTheSplashToTheGlobalTimeout() throws Exception {
        final ActivityController<PPIntroActivity> controller = open("intro/broken.zip");
        // the archive is fetched (and unpacks to nothing: no opening.xml)
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // The server is new for each test, so any recorded request means the activity has
                // begun fetching.
                return !server.requests().isEmpty();
            }
        }, 10000));
        // A condition that is never true turns await into a fixed wait of about 500 ms. This gives
        // the activity time to deal with the archive before the checks for absence.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 500);
        assertNull(controller.get().findViewById(R.id.panel_intro_layout));
        assertFalse(sent.contains(FIRST_CONTENT));
        assertFalse(sent.contains(P + "introLoaded"));

        // Back is pressed before teardown, and closeIntro must still not be sent.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // no closeIntro: the global timeout stays armed and takes the home's splash away
        assertFalse(sent.contains(P + "closeIntro"));
    }
}
