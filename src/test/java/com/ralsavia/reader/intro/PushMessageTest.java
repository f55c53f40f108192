/*
 * Checks push handling end to end against a stub server that is started once for the class with
 * the push configuration. The registration test starts the home activity and polls the server's
 * recorded requests for the /events report. It then compares the stored registration id with the
 * one that report carries. The two delivery tests go through deliver, which broadcasts a payload
 * to the receiver and runs the service intent that the receiver starts in a Robolectric-built
 * GcmIntentService. deliver then polls the shadow notification manager for whatever was posted.
 */
package com.ralsavia.reader.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.activity.PPHomeWebViewActivity;
import com.ralsavia.reader.push.GcmIntentService;
import com.ralsavia.reader.push.PPPushHelperReceiver;
import com.ralsavia.reader.service.PPResumeAppFromNotificationService;
import com.ralsavia.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * The push registration the launcher starts, and a push message taken by the wakeful receiver and
 * shown by GcmIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Shared by every test in the class: set in serve before the first test and released in stop
     * after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Launcher.serve("intro/config-push");
    }

    @AfterClass
    public static void stop() {
        Launcher.stop(server);
    }

    @Test
    public void theLauncherRegistersStoresTheIdAndReportsItToTheEventsUrl() throws Exception {
        Launcher.startApp(PPHomeWebViewActivity.class);
        StubServer.Request report = null;
        // Polls every 50 ms for up to ten seconds, since the report can reach the server after
        // startApp returns; the inner loop keeps the last /events request it sees.
        long end = System.currentTimeMillis() + 10000;
        while (report == null && System.currentTimeMillis() < end) {
            for (StubServer.Request r : server.requests()) {
                if (r.path.equals("/events")) {
                    report = r;
                }
            }
            Thread.sleep(50);
        }
        // Read from the same preferences file and key the app writes; the expected id is the stub
        // prefix followed by the sender id resource, so the stub registration must build it that
        // way.
        String id = RuntimeEnvironment.getApplication().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
                .getString("registrationId", null);
        assertEquals("stub-registration-" + RuntimeEnvironment.getApplication().getString(
                com.ralsavia.android.mediaworld.R.string.sender_id_push_service), id);
        // The query must carry the id under the pushtoken action with value -1; the query itself
        // is the failure message, so a mismatch shows what was actually sent.
        assertTrue(report.query, report.query.contains("action=pushtoken&label=android-" + id + "&value=-1"));
    }

    /**
     * Returns the notifications posted within waitMs; an empty list means nothing was shown in
     * that time.
     */
    private List<Notification> deliver(String payload, long waitMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(app, PPPushHelperReceiver.class).putExtra("payload", payload));
        // Idling the main looper runs the receiver, which must start the service before
        // getNextStartedService can return its intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it from the
        // captured intent and calls startCommand with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        long end = System.currentTimeMillis() + waitMs;
        // Polls every 20 ms because the notification can appear after startCommand returns; the
        // loop ends early on the first notification.
        while (notifications.getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return notifications.getAllNotifications();
    }

    @Test
    public void aMessageIsShownAsANotificationThatResumesTheApp() throws Exception {
        // A JSON payload with a title and a message, given up to five seconds to show.
        List<Notification> shown = deliver("{\"title\":\"New issue\",\"message\":\"Out today\"}", 5000);
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New issue", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Out today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent; its shadow returns the wrapped intent, which must
        // target the resume service.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PPResumeAppFromNotificationService.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aPayloadThatIsNotJsonShowsNothing() throws Exception {
        // Only one second here: with nothing shown, deliver's wait always runs to its end.
        assertTrue(deliver("not json {", 1000).isEmpty());
    }
}
