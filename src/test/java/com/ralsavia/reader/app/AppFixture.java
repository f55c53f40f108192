/*
 * Shared setup for the app tests. The constructor starts the stub server on stubs/data, loads a
 * configuration whose three URL templates point at it, and makes a bare activity the foreground
 * one; tests build it in @Before and stop it in @After. Both static helpers pump the main looper
 * with 50 ms sleeps between rounds. awaitStartOrAlert waits for an activity start or a visible
 * non-progress alert, and await waits for a condition. Each fails with an AssertionError on
 * timeout.
 */
package com.ralsavia.reader.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.stubs.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The stub server with the issues of stubs/data/app, a configuration pointing the feeds, the
 * authorization and the paywall at it, and an activity in the foreground.
 */
final class AppFixture {

    final StubServer server;
    final Activity foreground;

    AppFixture() throws Exception {
        server = new StubServer(new File("stubs/data")).start();
        // The {publicationId} and {issueId} placeholders stay in the templates for the app to fill
        // in for each issue.
        AppConfiguration.getInstance().loadFromJson(new JSONObject()
                .put("feeds-url", server.url("app/feeds/{publicationId}-{issueId}.rss"))
                .put("billing-authorization-url", server.url("app/auth/{publicationId}-{issueId}.json"))
                .put("billing-paywall-url", server.url("app/paywall.html?issue={issueId}"))
                .toString());
        // A plain Activity is set up so the app has a foreground activity during the test.
        foreground = Robolectric.buildActivity(Activity.class).setup().get();
        PPApplication.getInstance().setForegroundActivity(foreground);
    }

    void stop() {
        server.stop();
    }

    /** Runs the main looper until an activity is started (returned) or an alert shows (null). */
    static Intent awaitStartOrAlert(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // idle runs only the tasks due now, so replies that are posted back later are picked
            // up in a later round.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Dialog dialog = ShadowAlertDialog.getLatestDialog();
            // A ProgressDialog only shows waiting, so it is skipped, and null signals that an
            // alert was the outcome.
            if (dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return null;
            }
            Thread.sleep(50);
        }
        // Reached only when neither an activity start nor an alert appears before the deadline.
        throw new AssertionError("nothing was opened within " + timeoutMs + " ms");
    }

    /** Runs the main looper until the condition holds. */
    static void await(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before the first idle and again before the deadline check, so
        // it returns at once if it already holds and gets one last check before failing.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
