/*
 * Robolectric tests that open the PDF issue pub/pdf against the stub server that AppFixture runs,
 * then check the download's outcome, the dialog a changed feed brings up and the hotspots that
 * read the downloaded media. Each test gets a fresh fixture. A test starts the reader, hands the
 * intent it started to Launcher.start, and then polls with AppFixture.await until the state it
 * checks has arrived. Teardown waits for the part loader's media task before it stops the fixture,
 * so no download is still running when the server goes away.
 */
package com.ralsavia.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPHeaderWebViewActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.cache2.IssueManager;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The PDF issue "pub/pdf" opened in its reader: its download fails (the PDF is not served), and,
 * once archived, a feed that names another PDF offers the republish dialog; the media archives of
 * its hotspots ("OR") are downloaded with it and read by the gallery and the header page.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {

    /**
     * Rebuilt before each test; it supplies the stub server (fixture.server) and the activity that
     * starts the reader (fixture.foreground).
     */
    private AppFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() throws Exception {
        // the issue's media download publishes its progress on the main looper, so it ends within the test
        AsyncTask<?, ?, ?> media = ReflectionHelpers.getField(PdfCache.getInstance().getPartLoader(PPApplication.getInstance()), "loadTask");
        // The loadTask field is read once by reflection, so the wait follows the task that exists
        // when teardown begins; it is null if no media download ever started, and the wait then
        // ends at once.
        AppFixture.await(() -> media == null || media.getStatus() == AsyncTask.Status.FINISHED, 20000);
        fixture.stop();
    }

    private void openReader() {
        // Robolectric does not launch a started activity by itself, so the recorded intent is
        // taken from the shadow application and started by Launcher.start.
        PPApplication.startPdfReaderActivity(fixture.foreground, "pub", "pdf", 1);
        Launcher.start(shadowOf(PPApplication.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsNeitherArchivedNorShownAsFinished() throws Exception {
        openReader();
        IssueManager downloads = PdfCache.getInstance().getPartLoader(PPApplication.getInstance());
        // getFailedParts can be null, so it is checked first; the wait ends as soon as one part
        // has failed, because the PDF is not served.
        AppFixture.await(() -> downloads.getFailedParts() != null && !downloads.getFailedParts().isEmpty(), 20000);

        assertFalse(PPApplication.getInstance().getIssueArchive().hasIssue("pub", "pdf"));
        // no "completed" notification
        NotificationManager manager = (NotificationManager) PPApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The check covers every notification shown so far; the end layout is the one that would
        // mark a finished download.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            assertNotEquals(R.layout.custom_notification_end, shown.contentView.getLayoutId());
        }
    }

    @Test
    public void anArchivedIssueWhoseFeedChangedOffersTheRepublishDialog() throws Exception {
        // archived with its feed cached as it was
        PPApplication.getInstance().getIssueArchive().insertIssue("pub", "pdf", "Pub", "PDF issue");
        // The callback flag lets the test wait until the original feed has been loaded, and so
        // cached, before the server's answer for that feed is replaced.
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
        // The replace turns the PDF reference in the stub feed into an absolute URL of
        // issue-v2.pdf; the handler then serves that text for the feed path, so the reader fetches
        // a feed that differs from the cached one.
        fixture.server.handle("/app/feeds/pub-pdf.rss",
                ex -> StubServer.send(ex, 200, changed.getBytes(StandardCharsets.UTF_8)));

        openReader();
        // getLatestAlertDialog stays null until a dialog is created, so it is checked before
        // isShowing.
        AppFixture.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are compared with the app's own strings, so the test does not depend
        // on the language of the resources.
        assertEquals(PPApplication.getInstance().getString(R.string.Republish_Title),
                shadowOf(dialog).getTitle().toString());
        assertEquals(PPApplication.getInstance().getString(R.string.Republish_Message),
                shadowOf(dialog).getMessage().toString());
    }

    /** Opens pub/pdf with ralsavia://read and waits until the archives of its hotspots are unpacked. */
    private PPPdfReaderActivity openWithMedia() throws Exception {
        // The deep link ends in page 1; awaitStartOrAlert returns the reader's intent, which is
        // cast to the PDF reader.
        PPApplication.openUrl(fixture.foreground, "ralsavia://read/pub/pdf/1");
        PPPdfReaderActivity reader = (PPPdfReaderActivity) Launcher.start(AppFixture.awaitStartOrAlert(20000));
        // Unpacking counts as done once each unpacked tree has the same total byte size as its
        // source folder in stubs; a folder that does not exist yet sums to 0, so the wait
        // continues until both archives match.
        AppFixture.await(() -> size(unpacked("autumn-media")) == size(new File("stubs/data/app/autumn-media"))
                && size(unpacked("story-media")) == size(new File("stubs/data/app/story-media")), 20000);
        return reader;
    }

    /** Where the issue's download unpacks the archive app/name.zip. */
    private File unpacked(String name) {
        // ResourceCache derives the folder from the issue and the archive's URL; for
        // "story-media", that URL is the server's app/story-media.zip.
        return new File(ResourceCache.getInstance().getFilesIssueFilePath(new Issue("pub", "pdf"), fixture.server.url("app/" + name + ".zip")));
    }

    private static long size(File file) {
        // Directories add nothing for themselves and only sum their children. For example, a
        // folder holding files of 3 and 5 bytes gives 8, and a missing path gives 0.
        long size = file.isDirectory() ? 0 : file.length();
        for (File child : file.isDirectory() ? file.listFiles() : new File[0]) {
            size += size(child);
        }
        return size;
    }

    /** Taps page 1 at the given fraction of its height and returns the activity that opens. */
    private static Intent tap(PPPdfReaderActivity reader, float fraction) {
        PPReaderView view = reader.getReaderView();
        RectF page = view.getPageBounds(1);
        // Taps at the horizontal center of the page. A fraction of 0.25 hits a quarter of the way
        // down, where the gallery hotspot lies, and 0.75 hits the link to the header page.
        float x = page.centerX(), y = page.top + page.height() * fraction;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 40 ms apart at the same point make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Moving the main looper's clock on by 500 ms lets any posted or delayed handling of the
        // tap run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // This is null if the tap started nothing.
        return shadowOf(PPApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void aGalleryHotspotShowsThePicturesOfItsArchiveInItsOrder() throws Exception {
        PPGalleryActivity gallery = (PPGalleryActivity) Launcher.start(tap(openWithMedia(), 0.25f));
        Gallery pictures = (Gallery) gallery.findViewById(R.id.native_gallery_gallery);
        TextView title = (TextView) gallery.findViewById(R.id.native_gallery_title);
        List<String> shown = new ArrayList<String>();
        // Robolectric does not fire gallery selection, so each position is selected through the
        // listener. The title is read after each call, because the listener is what updates it.
        for (int i = 0; pictures.getAdapter() != null && i < pictures.getAdapter().getCount(); i++) {
            pictures.getOnItemSelectedListener().onItemSelected(pictures, null, i, i);
            shown.add(((File) pictures.getAdapter().getItem(i)).getName() + " " + title.getText());
        }
        // The pictures must appear in the archive's order, each with its own caption.
        assertEquals(Arrays.asList("rain.png Rain", "leaves.png Leaves", "pumpkin.png Pumpkin"), shown);
        // Opening and browsing the gallery must not send any request to the pubsgallery-post path.
        assertTrue(fixture.server.requests().stream().noneMatch(r -> r.path.contains("pubsgallery-post")));
    }

    @Test
    public void aLinkWhoseArchiveHoldsAPageOpensTheUnpackedPageInTheHeaderPage() throws Exception {
        Intent link = tap(openWithMedia(), 0.75f);
        assertEquals(PPHeaderWebViewActivity.class.getName(), link.getComponent().getClassName());
        // the page loads as it is created; on resume it calls its script
        WebView web = (WebView) Robolectric.buildActivity(PPHeaderWebViewActivity.class, link).create().get().findViewById(R.id.web_view);
        // The page is opened from the unpacked story-media folder as a file URL, not from the
        // server.
        assertEquals("file://" + unpacked("story-media") + "/index.html", shadowOf(web).getLastLoadedUrl());
    }
}
