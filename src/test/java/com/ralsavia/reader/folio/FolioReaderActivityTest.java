/*
 * Drives the folio reader activity under Robolectric. Each test copies a fixture issue, sometimes
 * editing the text of its Folio.xml files, and installs a reader session on the application. It
 * then opens the reader through PPApplication.startFolioReader and builds the activity from the
 * intent that call started. Loading is asynchronous, so tests wait until stacks are LOADED and
 * overlay views exist before tapping them. Overlay views are found by matching a pager child's
 * ContentStack with a page index, then an overlay id. The fields controller, activity and pager
 * are set by open and only hold after it. Assertions check the overlay models, started intents,
 * stored bookmarks, panel contents and pixels of screenshots.
 */
package com.ralsavia.reader.folio;

import static com.ralsavia.reader.folio.FolioFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.Launcher;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.activity.folioreader.thumbnails.BookmarksAdapter;
import com.ralsavia.reader.fragment.BookmarksFragment;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.LoadState;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.ContentStack;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.SlideShowOverlayData;
import com.ralsavia.reader.model.folio.ThreeSixtyOverlayData;
import com.ralsavia.reader.ui.ReaderChromeController;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.folio.overlay.AudioOverlayView;
import com.ralsavia.reader.view.folio.ContentStackView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.overlay.OverlayView;
import com.ralsavia.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The folio reader opened as PPApplication.startFolioReader opens it, on a folio whose stacks are
 * on the device: its pages, overlays and panels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioReaderActivityTest {

    /**
     * Set by open. aTurnKeepsTheReaderOnItsStack reads the pager through controller.get() after
     * its configuration change rather than through activity.
     */
    private org.robolectric.android.controller.ActivityController<PPFolioReaderActivity> controller;
    private PPFolioReaderActivity activity;
    /**
     * Looked up once in open; stackView compares its children's stacks with activity.getPageData.
     */
    private PPFolioViewPager pager;

    /**
     * Works on a fresh copy of the named fixture folder, with a folio URL built from the name:
     * "issue1" gives a URL ending in folio/issue1/Folio.xml.
     */
    private void open(String folder) throws Exception {
        open(FolioFixture.copy(folder), "http://127.0.0.1:9/folio/" + folder + "/Folio.xml");
    }

    private void open(File dir, String folioUrl) throws Exception {
        // Installs a session for the folder, asks startFolioReader to open issue1 of pub, and
        // requires it to return true. It then builds the activity from the very intent that call
        // started, so the reader gets exactly the extras startFolioReader put there.
        PPApplication app = (PPApplication) RuntimeEnvironment.getApplication();
        app.setReaderSession(FolioFixture.issue(folioUrl, dir));
        assertTrue(PPApplication.startFolioReader(app, "pub", "issue1", 1, "Pub", "Issue 1"));
        // getNextStartedActivity removes the intent from the shadow's queue, so later reads of
        // started activities see only ones started after this.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PPFolioReaderActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so views get laid out with sizes, which the coordinate
        // taps and the pixel checks rely on.
        controller = Robolectric.buildActivity(PPFolioReaderActivity.class, intent).setup().visible();
        activity = controller.get();
        pager = (PPFolioViewPager) activity.findViewById(R.id.folio_pager);
    }

    private void openSample() throws Exception {
        open("issue1");
        waitForSample();
    }

    /** The sample with the given text of its first stack's Folio.xml replaced. */
    private void openSampleWith(String text, String replacement) throws Exception {
        // Only stack1/Folio.xml of a fresh copy is edited; the fixture folder itself is left as it
        // is.
        File dir = FolioFixture.copy("issue1");
        File xml = new File(dir, "stack1/Folio.xml");
        String folio = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        // String.replace returns the text unchanged when nothing matches, so this assert stops a
        // stale search text from silently opening the plain sample.
        assertTrue(folio.contains(text));
        Files.write(xml.toPath(), folio.replace(text, replacement).getBytes("UTF-8"));
        open(dir, "http://127.0.0.1:9/folio/issue1/Folio.xml");
        waitForSample();
    }

    private void waitForSample() throws Exception {
        // Polls until the adapter is set, both stacks of the sample are LOADED and page 0's
        // "button" overlay view exists. Tests tap page 0's overlays right after this wait.
        waitFor(() -> pager.getAdapter() != null
                && ((ContentStack) activity.getPageData(0)).getState() == LoadState.LOADED
                && ((ContentStack) activity.getPageData(1)).getState() == LoadState.LOADED
                && overlayView(0, "button") != null);
    }

    private ContentStackView stackView(int index) {
        // Pager children carry no page number, so the page's view is matched by identity (==) of
        // its ContentStack with getPageData(index). The result is null while no child shows that
        // stack.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ContentStackView && ((ContentStackView) child).getContentStack() == activity.getPageData(index)) {
                return (ContentStackView) child;
            }
        }
        return null;
    }

    /**
     * Null both when the page has no view yet and when no overlay has that id, which lets waitFor
     * use it as a condition.
     */
    private OverlayView overlayView(int page, String id) {
        ContentStackView view = stackView(page);
        if (view != null) {
            for (OverlayView overlay : view.getOverlayViews()) {
                if (id.equals(overlay.getOverlayData().getId())) {
                    return overlay;
                }
            }
        }
        return null;
    }

    private Overlay model(String id) {
        // Looks only in page 0's stack. The cast throws ClassCastException if the id names
        // something other than an Overlay.
        return (Overlay) ((ContentStack) activity.getPageData(0)).findById(id);
    }

    /** A finger down and up on the view, then the wait that makes it a single tap. */
    private static void tap(View view) {
        tap(view, 5, 5);
    }

    /**
     * x and y are in the view's own coordinates, since the events go straight to its
     * dispatchTouchEvent. Down and up share the same down time and are 50 ms apart.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // idleFor moves the paused main looper's clock on 400 ms, running whatever was posted with
        // a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void opensTheFolioAndItsHyperlinksJumpBetweenStacks() throws Exception {
        openSample();
        // The sample's two stacks make two pages, and the reader opens on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        Launcher.screenshot(activity, "folio-first-page");

        // The link on page 0 turns to page 1. Page 1's overlay views are built afterwards, hence
        // the wait before tapping its "back" overlay.
        tap(overlayView(0, "link"));
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> overlayView(1, "back") != null);
        tap(overlayView(1, "back"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aTurnKeepsTheReaderOnItsStack() throws Exception {
        openSample();
        tap(overlayView(0, "link"));
        // "+land" adds landscape to the current qualifiers; configurationChange hands the new
        // configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is expected because the link tap moved the reader to the second stack.
        assertEquals(1, ((PPFolioViewPager) controller.get().findViewById(R.id.folio_pager)).getCurrentItem());
    }

    @Test
    public void aTapOnTheButtonChangesItsState() throws Exception {
        openSample();
        ViewGroup button = (ViewGroup) overlayView(0, "button");
        // the transparent view taking taps, over the state image
        View tapArea = ((ViewGroup) button.getChildAt(0)).getChildAt(0);
        tap(tapArea);
        // One tap on the tap area sets the container "box" to its "on" state.
        assertEquals("on", ((ContainerOverlayData) model("box")).getCurrentStateId());
        assertEquals(View.GONE, model("button").getCurrentFrame());
    }

    @Test
    public void theSlideshowAdvancesOnItsNextButton() throws Exception {
        openSample();
        SlideShowOverlayData slides = (SlideShowOverlayData) model("slides");
        ViewGroup container = (ViewGroup) ((ViewGroup) overlayView(0, "slides")).getChildAt(0);
        // the switcher, then one view per button: the second is "nextSlide"
        tap(container.getChildAt(2));
        // One tap on "nextSlide" from slide 0 gives slide index 1.
        assertEquals(1, slides.getSlideIndex());
    }

    @Test
    public void theTableOfContentsListsOnlyStacksNotHidden() throws Exception {
        openSample();
        // Of the sample's two stacks only one is counted: list index 0 maps to page 0, labelled
        // "Opening".
        assertEquals(1, activity.getThumbnailCount());
        assertEquals(0, activity.getPageIndex(0));
        assertEquals("Opening", activity.getPageLabel(0));
    }

    @Test
    public void aBookmarkAddedIsStoredAndCanBeRemoved() throws Exception {
        openSample();
        // The bookmark is taken on the page the link reached, pager item 1, which the expected URL
        // carries as 002.
        tap(overlayView(0, "link"));
        BookmarksFragment bookmarks = (BookmarksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bookmarks_fragment);
        bookmarks.toggleBookmark();

        // A new BookmarksAdapter is built for each count, so the count reflects what
        // toggleBookmark stored rather than a list the fragment already holds.
        BookmarksAdapter reopened = new BookmarksAdapter(activity);
        assertEquals(1, reopened.getCount());
        assertEquals("ralsavia://read/pub/issue1/002", ((com.ralsavia.reader.model.favorite.Favorite) reopened.getItem(0)).getUrl());

        // A second toggle on the same page removes the bookmark, leaving a count of 0.
        bookmarks.toggleBookmark();
        assertEquals(0, new BookmarksAdapter(activity).getCount());
    }

    @Test
    public void theVideoOpensFullScreenAndHandsItsPositionBack() throws Exception {
        openSample();
        // Tapping "movie" starts the full-screen player for a result instead of playing in the
        // page.
        tap(overlayView(0, "movie"));
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PPFolioVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The data URI points at movie.mp4 inside stack1 of the copied issue.
        assertTrue(player.getData().getPath().endsWith("stack1/movie.mp4"));

        // ShadowMediaPlayer needs media info for a data source before it can prepare it: here a
        // 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getData().toString()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PPFolioVideoPlayerActivity video = Robolectric.buildActivity(PPFolioVideoPlayerActivity.class, player).setup().get();
        // Back ends the player with result code 42 and a "progress" extra, the same pair
        // theVideoInThePageGoesOnWhereTheFullScreenPlayerLeftIt feeds back to the reader.
        video.onBackPressed();
        assertEquals(42, shadowOf(video).getResultCode());
        assertTrue(shadowOf(video).getResultIntent().hasExtra("progress"));
    }

    /** The first view of the given type under view, depth first. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked first, then its children in order. The search is depth first
        // and stops at the first match, and it returns null when nothing matches or when view is
        // null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTapOnTheAudioPlaysItAndASecondTapPausesIt() throws Exception {
        // The provider answers for any data source, so the audio file needs no registration. It is
        // set before opening so that preparation inside the reader finds it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        openSample();
        AudioOverlayView audio = (AudioOverlayView) overlayView(0, "sound");
        tap(audio);
        // The view's private mediaPlayer field is read by reflection, so the shadow's state can
        // confirm that isPlaying agrees with the real player.
        MediaPlayer player = ReflectionHelpers.getField(audio, "mediaPlayer");
        assertTrue(audio.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        tap(audio);
        assertEquals(false, audio.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
    }

    @Test
    public void aSwipeOnThe360TurnsToTheNextFrame() throws Exception {
        openSample();
        View spin = overlayView(0, "spin");
        // One drag from x=5 to half the view's width within 100 ms is expected to move the frame
        // index from 0 to 1.
        long now = SystemClock.uptimeMillis();
        spin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spin.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, spin.getWidth() * 0.5f, 5, 0));
        spin.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, spin.getWidth() * 0.5f, 5, 0));
        assertEquals(1, ((ThreeSixtyOverlayData) model("spin")).getFrameIndex());
    }

    @Test
    public void theImagePanShowsItsImageInAZoomableView() throws Exception {
        openSample();
        // The WebView under "pan" appears after the overlay view itself, so the wait polls for it.
        waitFor(() -> find(overlayView(0, "pan"), WebView.class) != null);
        WebView image = find(overlayView(0, "pan"), WebView.class);
        assertTrue(image.getSettings().getBuiltInZoomControls());
        // The image is loaded as HTML data with a base URL, so the path is looked for in that data
        // rather than in a loaded URL.
        assertTrue(shadowOf(image).getLastLoadDataWithBaseURL().data.contains("stack1/page.png"));
    }

    @Test
    public void theWebViewOverlayAnswersItsPagesBridgeCalls() throws Exception {
        openSample();
        waitFor(() -> find(overlayView(0, "web"), WebView.class) != null);
        WebView web = find(overlayView(0, "web"), WebView.class);
        // The bridge call arrives as a URL with the custom scheme, and the client returning true
        // means it took the URL over.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralsavia://gap/isMethodSupported/getState/ok/ko"));
        // The answer is posted to the looper; only after idle does it show as a javascript: URL
        // calling ok with "true".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ok(\"true\");", shadowOf(web).getLastLoadedUrl());
    }

    /** Taps the video overlay and creates its surface, so that the player is prepared. */
    private SurfaceView startVideo(View clip) {
        // The fake holder's callbacks are called by hand with surfaceCreated, since the javadoc's
        // preparation of the player hangs on that call.
        tap(clip);
        SurfaceView surface = find(clip, SurfaceView.class);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return surface;
    }

    @Test
    public void theVideoInThePageGoesOnWhereTheFullScreenPlayerLeftIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        openSample();
        View clip = overlayView(0, "clip");
        SurfaceView surface = startVideo(clip);
        // The fullscreen button starts the full-screen player for a result, like the "movie"
        // overlay.
        clip.findViewById(R.id.video_overlay_view_btn_fullscreen).performClick();
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PPFolioVideoPlayerActivity.class.getName(), player.getComponent().getClassName());

        // Feeds back the result the player gives on back: code 42 and progress 1500 ms. The
        // surface is then created again, as on return to the page, and the in-page player is
        // expected to seek to 1500 of its 5000 ms and play on.
        shadowOf(activity).receiveResult(player, 42, new Intent().putExtra("progress", 1500));
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer inPage = ReflectionHelpers.getField(clip, "mediaPlayer");
        assertEquals(1500, inPage.getCurrentPosition());
        assertTrue(inPage.isPlaying());
    }

    private AdapterView<?> list(int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    private void click(AdapterView<?> list, int position) {
        // The item id comes from the adapter; no item view is passed. The idle then runs what the
        // click posted.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theThumbnailsAndTheScrubberJumpToThePageChosen() throws Exception {
        openSample();
        // Fills the thumbnail and scrubber lists; idle lets the posted work finish before they are
        // read.
        activity.getReaderFragment().refreshPanels();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> thumbnails = list(R.id.reader_thumbnails_grid);
        // a blank item comes before the pages
        assertEquals(3, thumbnails.getAdapter().getCount());
        Launcher.screenshot(activity, "folio-thumbnails");
        // With the blank at position 0, position 2 is the second page, pager item 1.
        click(thumbnails, 2);
        assertEquals(1, pager.getCurrentItem());

        AdapterView<?> scrubber = list(R.id.reader_scrubber_gallery);
        // The scrubber is offset the same way: position 1 is the first page, pager item 0.
        click(scrubber, 1);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theTableOfContentsJumpsToTheStackChosen() throws Exception {
        openSample();
        tap(overlayView(0, "link"));
        // Even with the reader on page 1, the table of contents holds only the first stack, and
        // choosing it goes back to item 0.
        activity.getReaderFragment().toggleTableOfContents();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> toc = list(R.id.reader_toc);
        assertEquals(1, toc.getAdapter().getCount());
        Launcher.screenshot(activity, "folio-toc");
        click(toc, 0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void anIssueWithNoTableOfContentsListsNothing() throws Exception {
        File dir = FolioFixture.copy("issue1");
        File xml = new File(dir, "stack1/Folio.xml");
        // Adds hideFromTOC right after stack1's author. The sample's TOC held stack1 alone, so the
        // list is expected to be empty.
        Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), "UTF-8")
                .replace("<author>Ann</author>", "<author>Ann</author><hideFromTOC>true</hideFromTOC>").getBytes("UTF-8"));
        open(dir, "http://127.0.0.1:9/folio/issue1/Folio.xml");
        // Only the first stack is awaited here, not the overlays.
        waitFor(() -> pager.getAdapter() != null && ((ContentStack) activity.getPageData(0)).getState() == LoadState.LOADED);
        activity.getReaderFragment().toggleTableOfContents();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(R.id.reader_toc).getAdapter().getCount());
    }

    @Test
    public void aStackThatFailedToDownloadIsFetchedAgainWhenTheConnectionReturns() throws Exception {
        // the server has the issue's second stack only from the second request on
        File served = FolioFixture.copy("issue1");
        // Two separate copies: served backs the stub server, and dir is the device copy without
        // stack2, so stack2 has to come from the server.
        File stack2 = new File(served, "stack2");
        File dir = FolioFixture.copy("issue1");
        FolioFixture.delete(new File(dir, "stack2"));
        // The server serves served's parent folder, so the issue's URL path starts with served's
        // folder name.
        StubServer server = new StubServer(served.getParentFile()).start();
        try {
            // At first nothing exists at folio/stack2 under served, so the download of the second
            // stack is expected to end in ERROR.
            File later = new File(served, "folio/stack2");
            open(dir, server.url(served.getName() + "/Folio.xml"));
            ContentStack second = (ContentStack) activity.getPageData(1);
            waitFor(() -> second.getState() == LoadState.ERROR);

            later.getParentFile().mkdirs();
            // Moving stack2 to that path makes it available to the second request.
            assertTrue(stack2.renameTo(later));
            // This is the local broadcast the test sends for the application coming online, which
            // is expected to start the download again.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    new Intent("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline"));
            waitFor(() -> second.getState() == LoadState.LOADED);
            // "Back page" is the first region title of stack2, showing the stack was downloaded
            // and parsed.
            assertEquals("Back page", second.getRegions().get(0).getTitle());
            // the download panel followed the download
            Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("downloadPanel");
            // The total progress bar of the download panel must reach 100.
            assertEquals(100, ((ProgressBar) panel.getView().findViewById(R.id.folio_progress_panel_total_progress_bar)).getProgress());
        } finally {
            server.stop();
        }
    }

    /** A tap on the page, which shows the toolbar and the scrubber. */
    private void showChrome() {
        tap((View) overlayView(0, "picture").getParent());
    }

    private void assertScrubberPanel(String kicker, String title, String author) {
        // The three texts are joined with "|", so one assertEquals shows them all on failure, e.g.
        // "Opening|Cover story|ANN".
        assertEquals(kicker + "|" + title + "|" + author, ((TextView) activity.findViewById(R.id.folio_scrubber_kicker)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.folio_scrubber_title)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.folio_scrubber_author)).getText());
    }

    @Test
    public void aFingerOnTheScrubberShowsEachPagesKickerTitleAndAuthor() throws Exception {
        // a third stack, with no regions
        File dir = FolioFixture.copy("issue1");
        File stack3 = new File(dir, "stack3");
        // stack3 starts as a copy of stack2 moved into the issue. Its XML then has stack2 renamed
        // to stack3 and its regions removed.
        Files.move(FolioFixture.copy("issue1/stack2").toPath(), stack3.toPath());
        File xml = new File(stack3, "Folio.xml");
        Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), "UTF-8")
                .replace("stack2", "stack3").replaceAll("(?s)<regions>.*</regions>", "").getBytes("UTF-8"));
        File root = new File(dir, "Folio.xml");
        // Adds stack3 to the root contentStacks, giving the pager three pages.
        Files.write(root.toPath(), new String(Files.readAllBytes(root.toPath()), "UTF-8")
                .replace("</contentStacks>", "<contentStack id=\"stack3\" subfolio=\"stack3.zip\" subfolioSize=\"100\"/></contentStacks>").getBytes("UTF-8"));
        open(dir, "http://127.0.0.1:9/folio/issue1/Folio.xml");
        waitFor(() -> pager.getAdapter() != null && ((ContentStack) activity.getPageData(2)).getState() == LoadState.LOADED
                && overlayView(0, "picture") != null);
        showChrome();

        AdapterView<?> scrubber = list(R.id.reader_scrubber_gallery);
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.scrubber_panel_fragment).getView();
        long now = SystemClock.uptimeMillis();
        // A finger held down on the scrubber shows the panel, and the selection changes while the
        // finger stays down.
        scrubber.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The scrubber's blank at position 0 puts page n-1 at position n. Position 2 is stack2:
        // Advert, Back page, no author. Position 1 is stack1, with its author Ann shown as ANN.
        // Position 3 is stack3, with no regions, so all three fields are empty.
        scrubber.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertScrubberPanel("Advert", "Back page", "");
        scrubber.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertScrubberPanel("Opening", "Cover story", "ANN");
        scrubber.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertScrubberPanel("", "", "");

        scrubber.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The panel hides only after a delay once the finger lifts, so a full second of looper
        // time runs before GONE is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The reader opened with the given configuration on the page reached by the link, its chrome shown by a tap on the page. */
    private Toolbar openWithChrome(String config) throws Exception {
        // Loads the configuration into the application-wide instance before the reader opens.
        AppConfiguration.getInstance().loadFromJson(config);
        // the controller keeps the instance of the first test that loaded it
        ((AppConfiguration) ReflectionHelpers.getStaticField(ReaderChromeController.class, "settings")).loadFromJson(config);
        openSample();
        tap(overlayView(0, "link"));
        // Tapping at the pager's centre through the decor view lets whatever is on top there take
        // the tap; that shows the action bar.
        tapOnScreen(pager);
        assertTrue(activity.getSupportActionBar().isShowing());
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    /** The toolbar's one visible control past its back icon: the menu's overflow icon. */
    private View overflow(Toolbar toolbar) {
        // The first ImageView under the toolbar's ActionMenuView is taken as the overflow icon; it
        // must be on screen.
        View icon = find(find(toolbar, ActionMenuView.class), ImageView.class);
        assertTrue(icon.isShown());
        return icon;
    }

    /** Whether the drawn window has the colour within the view's bounds. */
    private boolean drawnIn(View view, int color) throws Exception {
        // The screenshot is written to a file and decoded. getLocationInWindow gives coordinates
        // in the same space as the window bitmap.
        Bitmap window = BitmapFactory.decodeFile(Launcher.screenshot(activity, "folio-toolbar").getPath());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                // Colours must match exactly, so a pixel blended with its background does not
                // count. The scan returns at the first hit.
                if (window.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks the overflow list's entry with the given title. */
    private void choose(Toolbar toolbar, String title) {
        // The overflow opens a popup whose ListView holds MenuItems. Each entry whose title equals
        // the one given is clicked, then the looper idles.
        overflow(toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) entries.getAdapter().getItem(i)).getTitle().toString())) {
                entries.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theToolbarsOverflowIconInTheTintOpensContentsBookmarksAndPagesAndItsBackIconLeaves() throws Exception {
        // An image is put at assets/ui-back-icon.png in the home folder before opening, so the
        // back icon comes from that file.
        File icon = new File(PPUtilities.getHomeFolderPath(), "assets/ui-back-icon.png");
        icon.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/folio/issue1/stack1/toc.png").toPath(), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Toolbar toolbar = openWithChrome("{}");
        // With an empty configuration, the overflow icon is expected to be drawn in white.
        assertTrue(drawnIn(overflow(toolbar), Color.WHITE));

        choose(toolbar, "Pages");
        assertTrue(list(R.id.reader_thumbnails_grid).isShown());
        choose(toolbar, "Bookmarks");
        assertTrue(list(R.id.reader_bookmarks).isShown());
        choose(toolbar, "Contents");
        assertTrue(list(R.id.reader_toc).isShown());

        // The first ImageButton under the toolbar is the back icon; its click finishes the reader.
        find(toolbar, ImageButton.class).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWhiteBarWithABlackTintDrawsItsOverflowIconBlackOnWhite() throws Exception {
        // A black tint on a white bar: both colours must appear within the icon's bounds.
        Toolbar toolbar = openWithChrome("{\"ui-reader-navigation-background-color\":\"#FFFFFF\",\"ui-reader-navigation-tint-color\":\"#000000\"}");
        assertTrue(drawnIn(overflow(toolbar), Color.BLACK));
        assertTrue(drawnIn(overflow(toolbar), Color.WHITE));
    }

    /** A finger down and up on the window where the view is drawn, taken by whatever is on top there. */
    private void tapOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps the centre of the view in window coordinates: a view at (0, 100) sized 200 by 50 is
        // tapped at (100, 125).
        tap(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /**
     * Screen y of the view's top, compared with the toolbar's bottom to check that panels open
     * below the bar.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theContentsAndBookmarksPanelsOpenBelowTheBarAndItsButtonAddsAndRemovesThePage() throws Exception {
        Toolbar toolbar = openWithChrome("{}");
        // The bar's bottom is its top plus its height; the TOC's first row and the bookmarks
        // button must start at or below it.
        int barBottom = top(toolbar) + toolbar.getHeight();
        choose(toolbar, "Contents");
        assertTrue(top(list(R.id.reader_toc).getChildAt(0)) >= barBottom);

        choose(toolbar, "Bookmarks");
        View button = activity.findViewById(R.id.add_to_bookmarks_button);
        assertTrue(top(button) >= barBottom);
        // The button's text must use the panels_text colour resource.
        assertEquals(activity.getResources().getColor(R.color.panels_text), ((TextView) activity.findViewById(R.id.add_to_bookmarks_button_text)).getCurrentTextColor());
        // A tap on screen reaches the button only if nothing covers it there.
        tapOnScreen(button);
        AdapterView<?> bookmarks = list(R.id.reader_bookmarks);
        assertEquals("ralsavia://read/pub/issue1/002", ((Favorite) bookmarks.getAdapter().getItem(0)).getUrl());
        assertTrue(bookmarks.getChildAt(0).isShown());
        // A second tap removes the page again, leaving no bookmarks.
        tapOnScreen(button);
        assertEquals(0, bookmarks.getAdapter().getCount());
    }

    @Test
    public void anImageWithAThumbnailOnlyForTheOtherOrientationOpens() throws Exception {
        // Adds a landscape-only pdfThumbnail next to a portrait asset. The picture must still show
        // when the reader opens in portrait.
        openSampleWith("<overlayAsset landscape=\"false\">toc.png</overlayAsset>",
                "<overlayAsset landscape=\"false\">toc.png</overlayAsset><pdfThumbnail landscape=\"true\">toc.png</pdfThumbnail>");
        assertTrue(overlayView(0, "picture").isShown());
    }

    @Test
    public void aTapOnAVideoWithoutControlsPausesItAndASecondTapGoesOn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // With controls hidden by default and pausing allowed, each tap on the surface is expected
        // to switch between paused and playing.
        openSampleWith("<playInContext>true</playInContext>",
                "<playInContext>true</playInContext><showControlsByDefault>false</showControlsByDefault><allowPause>true</allowPause>");
        View clip = overlayView(0, "clip");
        SurfaceView surface = startVideo(clip);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(clip, "mediaPlayer");
        assertTrue(player.isPlaying());
        tap(surface);
        assertEquals(false, player.isPlaying());
        tap(surface);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aContainerWithoutChildrenOpensAndGoesOnWhenThePageTurns() throws Exception {
        // Puts an empty container "spot", 40 by 40 at (300, 500), before the link. The link after
        // it must still turn the page.
        openSampleWith("<overlay id=\"link\" type=\"hyperlink\">",
                "<overlay id=\"spot\" type=\"container\"><portraitBounds><rectangle x=\"300\" y=\"500\" width=\"40\" height=\"40\"/></portraitBounds><data/></overlay>"
                + "<overlay id=\"link\" type=\"hyperlink\">");
        assertTrue(overlayView(0, "spot").isShown());
        tap(overlayView(0, "link"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anIssueOpenedAtAPageShowsThatPage() throws Exception {
        openSample();
        // Page 2 of the issue is expected to land on pager item 1.
        activity.openIssueAtPage("pub", "issue1", 2);
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
    }

    @Test
    public void cancellingTheDownloadWhileAnIssueLoadsClosesTheReader() throws Exception {
        openSample();
        // another issue starts loading: no publication until it has loaded
        activity.openIssueAtPage("pub", "issue1", 0);
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("downloadPanel");
        // Cancelling in the download panel while the issue loads must finish the activity.
        panel.getView().findViewById(R.id.folio_progress_panel_cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolioXmlThatDoesNotParseClosesTheReader() throws Exception {
        // The "broken" fixture's Folio.xml does not parse, and the reader finishes asynchronously,
        // hence the wait.
        open("broken");
        waitFor(() -> activity.isFinishing());
    }
}
