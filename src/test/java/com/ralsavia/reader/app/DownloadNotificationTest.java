/*
 * Drives the app's NotificationHelper through one download and inspects what it posts through the
 * shadow NotificationManager. Progress of 40 must post notification id 1 with the progress layout
 * and FLAG_NO_CLEAR. Progress of 100 must replace the same id with the end layout and
 * FLAG_AUTO_CANCEL. The end notification's content intent is then followed by hand: it must target
 * PPResumeAppFromNotificationService, and starting that service must start PPSplashScreenActivity.
 */
package com.ralsavia.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPSplashScreenActivity;
import com.ralsavia.reader.service.PPResumeAppFromNotificationService;
import com.ralsavia.reader.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The download notification: an ongoing progress bar, then a dismissable "completed" one; a tap
 * brings the app back (from its splash when it is not running).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

    @Test
    public void progressThenEndAndTapResumesTheApp() {
        PPApplication app = PPApplication.getInstance();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationHelper helper = app.getNotificationHelper();

        helper.showProgress(40f, "PDF issue");
        // Both calls post under id 1, so the second replaces the first instead of adding a
        // notification.
        Notification progress = notifications.getNotification(1);
        assertEquals(R.layout.custom_notification, progress.contentView.getLayoutId());
        // FLAG_NO_CLEAR is one bit of flags, so the mask is non-zero only when that bit is set.
        assertTrue((progress.flags & Notification.FLAG_NO_CLEAR) != 0);

        helper.showProgress(100f, "PDF issue");
        Notification end = notifications.getNotification(1);
        assertEquals(R.layout.custom_notification_end, end.contentView.getLayoutId());
        assertTrue((end.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // getSavedIntent reads the Intent inside the PendingIntent without sending it.
        Intent tap = shadowOf(end.contentIntent).getSavedIntent();
        assertEquals(PPResumeAppFromNotificationService.class.getName(), tap.getComponent().getClassName());
        // The service is created and given one start command (flags 0, start id 1). With no
        // activity of the app running, the activity it starts is the splash.
        Robolectric.buildService(PPResumeAppFromNotificationService.class, tap).create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PPSplashScreenActivity.class.getName(), started.getComponent().getClassName());
    }
}
