package com.ralsavia.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache2.IssueManager;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The PDF issue "pub/pdf" opened in its reader: its download fails (the PDF is not served), and,
 * once archived, a feed that names another PDF offers the republish dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {

    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private void openReader() {
        PPApplication.startPdfReaderActivity(fixture.foreground, "pub", "pdf", 1);
        Launcher.start(shadowOf(PPApplication.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsNeitherArchivedNorShownAsFinished() throws Exception {
        openReader();
        IssueManager downloads = PdfCache.getInstance().getPartLoader(PPApplication.getInstance());
        AppFixture.await(() -> downloads.getFailedParts() != null && !downloads.getFailedParts().isEmpty(), 20000);

        assertFalse(PPApplication.getInstance().getDisplayInfo().hasIssue("pub", "pdf"));
        // no "completed" notification
        NotificationManager manager = (NotificationManager) PPApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            assertNotEquals(R.layout.custom_notification_end, shown.contentView.getLayoutId());
        }
    }

    @Test
    public void anArchivedIssueWhoseFeedChangedOffersTheRepublishDialog() throws Exception {
        // archived with its feed cached as it was
        PPApplication.getInstance().getDisplayInfo().insertIssue("pub", "pdf", "Pub", "PDF issue");
        AtomicBoolean cached = new AtomicBoolean();
        new Issue("pub", "pdf").loadFeed(new ImageLoadListener() {
            @Override
            public void onEditionLoaded(Issue edition) {
                cached.set(true);
            }
        });
        AppFixture.await(cached::get, 10000);
        // the publisher republished it: the feed now names another PDF
        String changed = new String(Files.readAllBytes(new File("stubs/data/app/feeds/pub-pdf.rss").toPath()),
                StandardCharsets.UTF_8).replace("@SERVER@/app/issue.pdf", fixture.server.url("app/issue-v2.pdf"));
        fixture.server.handle("/app/feeds/pub-pdf.rss",
                ex -> StubServer.send(ex, 200, changed.getBytes(StandardCharsets.UTF_8)));

        openReader();
        AppFixture.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PPApplication.getInstance().getString(R.string.Republish_Title),
                shadowOf(dialog).getTitle().toString());
        assertEquals(PPApplication.getInstance().getString(R.string.Republish_Message),
                shadowOf(dialog).getMessage().toString());
    }
}
