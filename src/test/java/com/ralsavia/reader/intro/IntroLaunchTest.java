/*
 * Drives the app by hand from PPSplashScreenActivity through each activity it starts, because
 * Robolectric does not launch started activities on its own. The follow method idles the main
 * looper in 50 ms steps and starts any intent queued on the application through Launcher.start. It
 * stops when the wanted class is reached or its real-time budget runs out. The stub server is
 * shared by the whole class and serves intro/config-intro.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.activity.PPHomeActivity;
import com.ralsavia.reader.activity.PPIntroActivity;
import com.ralsavia.reader.activity.PPIntroWebViewActivity;
import com.ralsavia.reader.activity.PPSplashScreenActivity;
import com.ralsavia.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * From the launcher, with an advert page and an intro configured: the advert page over the home,
 * closed by its timeout (a page never loads here), then the intro slideshow, and the home's splash
 * gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntroLaunchTest {

    private static StubServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Launcher.serve("intro/config-intro");
    }

    @AfterClass
    public static void stop() {
        Launcher.stop(server);
    }

    /** Runs the main looper and its clock, starting the activities asked for, until one is `until`. */
    private static Activity follow(Activity current, Class<? extends Activity> until, long timeoutMs) {
        // The budget is measured in wall-clock time, not looper time, and the loop sleeps for real
        // between idles, so work on other threads also gets time to run.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!until.isInstance(current) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped. A started activity replaces current, and
            // the loop checks it at once without sleeping.
            if (next != null && next.getComponent() != null) {
                current = Launcher.start(next);
                continue;
            }
            Launcher.sleep(50);
        }
        // On timeout this still returns the last activity reached, so the caller must check its
        // type.
        return current;
    }

    @Test
    public void theAdvertPageThenTheIntroShowOverTheHomeAndTheSplashGoes() throws Exception {
        // Setting the launcher.log system property sends Robolectric's log to standard output.
        if (System.getProperty("launcher.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Activity home = follow(Robolectric.buildActivity(PPSplashScreenActivity.class).setup().get(),
                PPHomeActivity.class, 20000);
        assertTrue(home instanceof PPHomeActivity);
        Activity advert = follow(home, PPIntroWebViewActivity.class, 10000);
        assertTrue(advert instanceof PPIntroWebViewActivity);
        Activity intro = follow(advert, PPIntroActivity.class, 20000);
        // follow only starts activities, so the advert must already be finishing by itself once
        // the intro has been reached.
        assertTrue(advert.isFinishing());
        assertTrue(intro instanceof PPIntroActivity);
        // Polls in the same way as follow until the slide layout appears; if it never appears, the
        // click below throws.
        long end = System.currentTimeMillis() + 10000;
        while (intro.findViewById(R.id.panel_intro_layout) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the slides show, and the home's splash has gone under them
        assertNull(home.findViewById(R.id.home_sidebar_splash_layout));
        intro.findViewById(R.id.panel_intro_layout).performClick();
        assertTrue(intro.isFinishing());
    }
}
