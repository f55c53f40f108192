/*
 * Drives the reader chrome by holding the action bar and the scrubber, scrubber-panel, thumbnails,
 * table-of-contents, bookmarks and download-panel fragments, and opening or closing them on taps,
 * toggles and configuration changes. The first constructor styles the toolbar-backed action bar
 * before delegating to the second. Fragments are added or looked up lazily. showDownloadPanel must
 * run before showReaderChrome, which binds the panels and touch areas and then marks the download
 * panel ready. The toggle methods close competing panels before opening their own, while the
 * TouchHost supplies page state and navigation.
 */
package com.ralsavia.reader.ui;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.ToolbarMode;
import com.ralsavia.reader.activity.folioreader.listeners.FolioIssueInfo;
import com.ralsavia.reader.activity.folioreader.controller.FolioReaderController;
import com.ralsavia.reader.fragment.BookmarksFragment;
import com.ralsavia.reader.fragment.DownloadProgressFragment;
import com.ralsavia.reader.fragment.GridThumbnailsFragment;
import com.ralsavia.reader.fragment.ScrubberFragment;
import com.ralsavia.reader.fragment.ScrubberPanelFragment;
import com.ralsavia.reader.fragment.TableOfContentsFragment;
import com.ralsavia.reader.fragment.ThumbnailsFragment;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.menu.BitmapLoader;
import com.ralsavia.reader.view.PPToolbar;

import java.io.File;
import java.util.Timer;

/**
 * Coordinates the reader chrome: action bar, scrubber, thumbnails,
 * table of contents, bookmarks and download panel.
 */
public class ReaderChromeController implements ReaderChrome {

    private final ActionBarActivity activity;
    private final IssueDataSource dataSource;
    private final PublicationType publicationType;
    private final ToolbarMode toolbarMode;
    private final ActionBar actionBar;
    /**
     * Supplies the current page and page turns, and receives the touch listener and folio options.
     */
    private final TouchHost touchHost;
    /**
     * Cancelled by cancelHideTimer whenever the chrome, the TOC or the scrubber panel is revealed.
     */
    private final Timer hideTimer = new Timer();
    private DownloadProgressFragment downloadPanelFragment;
    /**
     * Created by the scrubber panel in bindScrubber and handed to the scrubber gallery; stopFolio
     * stops it before the scrubber opens.
     */
    private FolioIssueInfo folioIssueInfo;
    private ScrubberFragment scrubberFragment;
    private ScrubberPanelFragment scrubberPanelFragment;
    private TableOfContentsFragment tocFragment;
    private BookmarksFragment bookmarksFragment;
    private ThumbnailsFragment thumbnailsFragment;
    /**
     * Set by hideProgressPanel; once it is true, onConfigurationChanged no longer recreates the
     * download panel.
     */
    private boolean downloadPanelReady;
    /**
     * Static so the tinted icon built in the static setupActionBar can be reapplied by
     * onConfigurationChanged; all instances share it.
     */
    private static BitmapDrawable backIcon;
    /**
     * Loaded at class initialisation, so the static setupActionBar can read colours before any
     * instance exists.
     */
    private static final AppConfiguration settings = AppConfiguration.getInstance();


    /**
     * setupActionBar must be static because Java allows no instance code before this(...); the
     * layout must already contain R.id.toolbar.
     */
    public ReaderChromeController(PublicationType publicationType, ToolbarMode toolbarMode,
                                  ActionBarActivity activity, TouchHost touchHost, IssueDataSource dataSource) {
        this(publicationType, toolbarMode, setupActionBar(activity, publicationType, toolbarMode), activity, touchHost, dataSource);
    }

    /**
     * A null action bar is tolerated: show, hide and subtitle calls skip it, and isChromeVisible
     * reports false.
     */
    public ReaderChromeController(PublicationType publicationType, ToolbarMode toolbarMode, ActionBar actionBar,
                                  ActionBarActivity activity, TouchHost touchHost, IssueDataSource dataSource) {
        this.publicationType = publicationType;
        this.toolbarMode = toolbarMode;
        this.actionBar = actionBar;
        this.activity = activity;
        this.touchHost = touchHost;
        this.dataSource = dataSource;
    }

    /**
     * Adds a fragment only when none is held, so repeated showReaderChrome calls add no
     * duplicates. Phones get the grid variant, and both variants start with the shown flag false.
     */
    private void ensureThumbnails() {
        if (thumbnailsFragment == null) {
            FragmentTransaction transaction2 = activity.getSupportFragmentManager().beginTransaction();
            if (PPApplication.getDisplayType() == DisplayType.DISPLAY_PHONE) {
                thumbnailsFragment = GridThumbnailsFragment.newGridInstance(false);
            } else {
                thumbnailsFragment = ThumbnailsFragment.newInstance(false);

            }
            transaction2.add(R.id.thumbnails_fragment_container, thumbnailsFragment);
            transaction2.commit();
        }
    }

    /**
     * Both fragments must be declared in the layout, because a missing panel fails here. The panel
     * is read first since it creates the FolioIssueInfo that the gallery is set up with.
     */
    private void bindScrubber() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        scrubberFragment = (ScrubberFragment) fragmentManager.findFragmentById(R.id.scrubber_toolbar_fragment);
        scrubberPanelFragment = (ScrubberPanelFragment) fragmentManager.findFragmentById(R.id.scrubber_panel_fragment);
        folioIssueInfo = scrubberPanelFragment.createScrubberTouchListener();
        scrubberFragment.setupGallery(folioIssueInfo, this);
    }

    /**
     * Follows the same steps as showToc but reveals the bookmarks; toggleBookmarks calls it after
     * closing the other panels.
     */
    private void revealChrome() {
        if (!isChromeVisible()) {
            showActionBar();
        }
        cancelHideTimer();
        if (bookmarksFragment != null) {
            bookmarksFragment.showBookmarks();
        }
    }

    /**
     * Unbound fragments count as closed, so this works before showReaderChrome has looked the
     * fragments up.
     */
    private boolean hasOpenPanel() {
        return (thumbnailsFragment != null && thumbnailsFragment.isShown())
                || (bookmarksFragment != null && bookmarksFragment.isBookmarksVisible())
                || (tocFragment != null && tocFragment.isTocVisible())
                || (scrubberFragment != null && scrubberFragment.isScrubberVisible());
    }

    /**
     * Reads navigation and tint colours, falling back to the given defaults when the keys are
     * absent. The navigation colour becomes the bar background and the tint colours the back icon.
     */
    private static ActionBar setupActionBar(ActionBarActivity activity, PublicationType publicationType, ToolbarMode toolbarMode) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        int actionBarColor = settings.getColorWithDefault("ui-reader-navigation-background-color", -16777216);
        int i = settings.getColorWithDefault("ui-reader-navigation-tint-color", -1);


        actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));

        //LOGO in header bar
        String headerLogoFile = PPUtilities.getHomeFolderPath() + "/assets/header-logo.png";
        BitmapLoader bitmapLoader = new BitmapLoader(activity.getResources());
        // The logo is used only when the file exists and the hashed-device-id option is off. In
        // that case the back icon isn't loaded and the static backIcon keeps its earlier value.
        if (new File(headerLogoFile).exists() && !PPUtilities.isHashedDeviceIdEnabled(activity)) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            BitmapDrawable logoHeader = bitmapLoader.getDrawable(headerLogoFile, 24);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(logoHeader);
        } else {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);

            // back icon
            String backIconFile = resolveBackIconPath(publicationType);
            // A null result leaves the toolbar's navigation icon unchanged.
            backIcon = bitmapLoader.getTintedDrawable(backIconFile, 24, i);
            if (backIcon != null) {
                toolbar.setNavigationIcon(backIcon);
            }
            actionBar.setDisplayShowHomeEnabled(true);
        }
        actionBar.setDisplayShowTitleEnabled(false);

        // In auto-hide mode the bar and status bar start hidden. On API 16+ the layout flags stop
        // content shifting when showActionBar later drops only the fullscreen flag. Older versions
        // use the window fullscreen flag.
        if (toolbarMode == ToolbarMode.TOPAUTOHIDE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = activity.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            } else {
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            actionBar.hide();
        }
        return actionBar;
    }

    /**
     * The reader icon is chosen only for a PDF whose reader icon file exists. A folio issue gets
     * the default path even when the reader icon exists.
     */
    private static String resolveBackIconPath(PublicationType publicationType) {
        String defaultIcon = PPUtilities.getHomeFolderPath() + "/assets/ui-back-icon.png";
        String readerIcon = PPUtilities.getHomeFolderPath() + "/assets/ui-reader-back-icon.png";
        boolean useDefaultIcon = publicationType != PublicationType.TYPE_PDF || !new File(readerIcon).exists();
        if (!useDefaultIcon) {
            return readerIcon;
        }
        return defaultIcon;
    }

    /**
     * Carries the open state across recreation, so thumbnails that were showing before a rotation
     * come back shown. This method only queues the replace, and the caller commits it.
     */
    private void replaceThumbnails(FragmentTransaction transaction) {
        boolean shown = thumbnailsFragment != null && thumbnailsFragment.isThumbnailsShown();
        if (PPApplication.getDisplayType() == DisplayType.DISPLAY_PHONE) {
            thumbnailsFragment = GridThumbnailsFragment.newGridInstance(shown);
        } else {
            thumbnailsFragment = ThumbnailsFragment.newInstance(shown);

        }
        transaction.replace(R.id.thumbnails_fragment_container, thumbnailsFragment);
    }

    /**
     * The id must exist in the current layout, or the lookup returns null and the call fails.
     */
    private void attachTouchListener(View.OnTouchListener touchListener, int i) {
        View view = activity.findViewById(i);
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(null);
    }

    /**
     * Keeps the current label and progress across recreation. With no earlier fragment, the label
     * is null and progress is 0.
     */
    private void replaceDownloadPanel(FragmentTransaction transaction) {
        String label = null;
        int progress = 0;
        if (downloadPanelFragment != null) {
            label = downloadPanelFragment.getCurrentLabel();
            progress = downloadPanelFragment.getCurrentProgress();
        }
        downloadPanelFragment = DownloadProgressFragment.newInstance(dataSource.getIssueTitle(), dataSource.getIssueId(), progress, label);
        transaction.replace(R.id.download_panel_fragment_container, downloadPanelFragment);
    }

    /**
     * Reuses a fragment already tagged "downloadPanel", such as one restored by the fragment
     * manager, so that no second panel is added. The title and id are used only for a new
     * fragment.
     */
    private void addDownloadPanel(String str, String str2) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment downloadPanel = fragmentManager.findFragmentByTag("downloadPanel");
        if (downloadPanel != null) {
            downloadPanelFragment = (DownloadProgressFragment) downloadPanel;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            downloadPanelFragment = DownloadProgressFragment.newInstance(str, str2);
            transaction.add(R.id.download_panel_fragment_container, downloadPanelFragment,
                    "downloadPanel");
            transaction.commit();
        }
    }

    /**
     * Acts only in TOPAUTOHIDE mode. Keeping the layout flags while dropping the fullscreen flag
     * brings the status bar back without resizing content.
     */
    public void showActionBar() {
        if (actionBar != null && toolbarMode == ToolbarMode.TOPAUTOHIDE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = activity.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }

            actionBar.show();

        }
    }

    public void resetScrubberPanel() {
        onChromeHidden();
        if (scrubberPanelFragment != null) {
            scrubberPanelFragment.hidePanel();
        }
    }

    /** Does nothing. */
    public void onChromeHidden() {
    }

    /**
     * Closes the TOC, but only after loadToc has bound it.
     */
    public void refreshToc() {
        if (tocFragment != null) {
            tocFragment.hideToc();
        }
    }

    /**
     * Requires loadToc to have found the TOC fragment.
     */
    public void showToc() {
        if (!isChromeVisible()) {
            showActionBar();
        }
        cancelHideTimer();
        tocFragment.showToc();
    }

    /**
     * Closes the bookmarks once bound; loadBookmarks calls it so the panel starts closed.
     */
    public void refreshBookmarks() {
        if (bookmarksFragment != null) {
            bookmarksFragment.hideBookmarks();
        }
    }

    /**
     * "ui-touch-area" defaults to "full". The panels' three empty-space views always get the
     * listener. "top" or "bottom" attaches only that strip and returns without registering with
     * the TouchHost. "full-header" adds the top strip and also registers, and any other value
     * registers with the host alone.
     */
    public void setupTouchArea() {
        String touchArea = AppConfiguration.getInstance().getConfigurationWithDefault("ui-touch-area", "full");
        // One detector and listener are shared by every attached view, and the detector's
        // callbacks go to a FolioReaderController built around this controller.
        GestureDetector gestureDetector = new GestureDetector(new FolioReaderController(this));
        ChromeTouchListener touchListener = new ChromeTouchListener(this, gestureDetector);

        attachTouchListener(touchListener, R.id.reader_bookmarks_empty_space);
        attachTouchListener(touchListener, R.id.reader_toc_empty_space);
        attachTouchListener(touchListener, R.id.reader_scrubber_empty_space);

        switch (touchArea) {
            case "top":
                attachTouchListener(touchListener, R.id.ui_touch_area_top);
                return;
            case "bottom":
                attachTouchListener(touchListener, R.id.ui_touch_area_bottom);
                return;
            case "full-header":
                attachTouchListener(touchListener, R.id.ui_touch_area_top);
                break;
        }
        touchHost.setTouchListener(touchListener);
    }

    /**
     * Requires the fragment from showDownloadPanel. downloadPanelReady is set even when the
     * fragment has no view yet.
     */
    public void hideProgressPanel() {
        View view = downloadPanelFragment.getView();
        if (view != null) {
            view.findViewById(R.id.folio_progress_panel).setVisibility(8);
        }
        downloadPanelReady = true;
    }

    /**
     * Closes the TOC and bookmarks, then flips the thumbnails. Open thumbnails are hidden and the
     * scrubber returns, while closed ones are shown along with the action bar.
     */
    @Override
    public void refreshPanels() {
        refreshToc();
        refreshBookmarks();
        if (thumbnailsFragment != null) {
            if (thumbnailsFragment.isThumbnailsShown()) {
                thumbnailsFragment.hide();
                showScrubber();
            } else {
                if (!isChromeVisible()) {
                    showActionBar();
                }
                reloadThumbnails();
            }
        }
    }

    @Override
    public void setDownloadPercent(int i) {
        // Requires showDownloadPanel to have run, and fragment exceptions are not caught here.
        downloadPanelFragment.setProgress(i);
    }

    @Override
    public void setDownloadProgress(int i, float f) {
        // An IllegalStateException is printed and that update dropped, so it doesn't reach the
        // caller.
        try {
            downloadPanelFragment.setProgressWithTotal(i, f);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addBookmark(int pageNum, Uri pageUri, String pageTitle, String pageDesc, String pageLabel, String pageId, String pageFile) {
        // Ignored until loadBookmarks has found the fragment.
        if (bookmarksFragment != null) {
            bookmarksFragment.updateBookmarkButton(pageNum, pageUri, pageTitle, pageDesc, pageLabel, pageId, pageFile);
        }
    }

    @Override
    public void setFolioOption(int i, boolean z) {
        touchHost.setFolioOption(i, z);
    }

    /**
     * Reapplies the back icon. One transaction then swaps in fresh thumbnails and, until
     * hideProgressPanel has run, a fresh download panel. commitAllowingStateLoss permits
     * committing after state was saved, though the change is lost if that state is restored.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (backIcon != null) {
            ((Toolbar) activity.findViewById(R.id.toolbar)).setNavigationIcon(backIcon);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        replaceThumbnails(transaction);
        if (!downloadPanelReady) {
            replaceDownloadPanel(transaction);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every subtitle change also runs showReaderChrome, which rebinds the fragments and hides the
     * chrome, so the download panel must already exist.
     */
    @Override
    public void setSubtitle(String str) {
        if (actionBar != null) {
            actionBar.setSubtitle(str);
        }
        showReaderChrome();
    }

    @Override
    public void showDownloadPanel(String str, String str2) {
        addDownloadPanel(str, str2);
    }

    /**
     * Always closes the scrubber panel, thumbnails, TOC and bookmarks; true additionally hides the
     * action bar and scrubber.
     */
    @Override
    public void setChromeFrozen(boolean z) {
        resetScrubberPanel();
        if (z) {
            hideChrome();
            hideScrubber();
        }
        dismissThumbnails();
        refreshToc();
        refreshBookmarks();
    }

    /**
     * Leaves tocFragment null when the layout declares no TOC fragment.
     */
    public void loadToc() {
        tocFragment = (TableOfContentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.toc_fragment);
    }

    public void loadBookmarks() {
        bookmarksFragment = (BookmarksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bookmarks_fragment);
        refreshBookmarks();
    }

    @Override
    public void cancelHideTimer() {
        hideTimer.cancel();
    }

    @Override
    public void setToolbarColor(int i) {
        ((PPToolbar) activity.findViewById(R.id.toolbar)).setTintColor(i);
    }

    /**
     * A false result from show drops the fragment and adds a new unshown one. Nulling the field
     * first is what lets ensureThumbnails act. The activity must be a PPReaderActivity.
     */
    public void reloadThumbnails() {
        if (!thumbnailsFragment.show(this, (PPReaderActivity) activity)) {
            thumbnailsFragment = null;
            ensureThumbnails();
        }
    }

    @Override
    public int getCurrentPage() {
        return touchHost.getCurrentPage();
    }

    @Override
    public void refreshFragments() {
        if (thumbnailsFragment != null) {
            thumbnailsFragment.refresh();
        }
        if (scrubberFragment != null) {
            scrubberFragment.refreshGallery();
        }
        if (tocFragment != null) {
            tocFragment.refreshToc();
        }
    }

    public void dismissThumbnails() {
        if (thumbnailsFragment != null) {
            thumbnailsFragment.hide();
        }
    }

    /**
     * Counterpart of showActionBar that acts only in TOPAUTOHIDE mode and also hides the status
     * bar on API 16+.
     */
    @Override
    public void hideChrome() {
        if (actionBar != null && toolbarMode == ToolbarMode.TOPAUTOHIDE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = activity.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }

            actionBar.hide();

        }
    }

    @Override
    public boolean isChromeVisible() {
        return actionBar != null && actionBar.isShowing();
    }

    public void stopFolio() {
        if (folioIssueInfo != null) {
            folioIssueInfo.stop();
        }
    }

    @Override
    public void showScrubberPanel() {
        cancelHideTimer();
        if (scrubberPanelFragment != null) {
            scrubberPanelFragment.showPanel();
        }
    }
    
    /**
     * The action bar is shown whenever a scrubber is bound. The scrubber opens at the TouchHost's
     * page only when "ui-reader-show-scrubber" is true, after folio playback stops.
     */
    public void showScrubber() {
        if (scrubberFragment != null) {
            showActionBar();
            if (AppConfiguration.getInstance().getBooleanWithDefault("ui-reader-show-scrubber", "true")) {
                stopFolio();
                scrubberFragment.showScrubberAt(getCurrentPage());
            }
        }
    }

    public void hideScrubber() {
        if (scrubberFragment != null) {
            scrubberFragment.hideScrubber();
        }
    }

    /**
     * Requires showDownloadPanel to have run; onTap depends on this check.
     */
    @Override
    public boolean isDownloading() {
        return downloadPanelFragment.isPanelVisible();
    }

    /**
     * Returns true after freezing the chrome when a panel was open, which also hides the bar and
     * scrubber. Otherwise it returns false and changes nothing.
     */
    @Override
    public boolean dismissOverlays() {

        boolean hasOpen = hasOpenPanel();
        if (hasOpen) {
            setChromeFrozen(true);
        }
        return hasOpen;

    }

    @Override
    public void showDefaultDownloadPanel() {
        showDownloadPanel(dataSource.getIssueTitle(), dataSource.getIssueId());
    }

    /**
     * Forwards to TouchHost.nextPage, while disableFolioNavigation forwards to previousPage.
     */
    @Override
    public void enableFolioNavigation() {
        touchHost.nextPage();
    }

    @Override
    public void disableFolioNavigation() {
        touchHost.previousPage();
    }

    public boolean isScrubberShown() {
        return scrubberFragment != null && scrubberFragment.isScrubberVisible();
    }

    /**
     * Closes the other panels first. An open TOC is then closed and the scrubber restored, and a
     * closed TOC is opened. Requires loadToc.
     */
    @Override
    public void toggleTableOfContents() {
        hideScrubber();
        refreshBookmarks();
        dismissThumbnails();
        if (tocFragment.isTocVisible()) {
            refreshToc();
            showScrubber();
            onChromeHidden();
            return;
        }
        showToc();
    }

    /**
     * Follows the same flow for bookmarks, but an unbound fragment leads to revealChrome, which
     * shows just the bar.
     */
    @Override
    public void toggleBookmarks() {
        hideScrubber();
        dismissThumbnails();
        refreshToc();
        if (bookmarksFragment != null && bookmarksFragment.isBookmarksVisible()) {
            refreshBookmarks();
            showScrubber();
            onChromeHidden();
        } else {
            revealChrome();
        }
    }

    /**
     * Ignored while the download panel is visible. When neither the scrubber nor the bar is
     * showing, a tap shows both; otherwise both are hidden. For example, with the bar visible and
     * the scrubber hidden, the tap hides the bar.
     */
    @Override
    public void onTap() {
        if (!isDownloading()) {
            if (!isScrubberShown() && !isChromeVisible()) {
                showActionBar();
                showScrubber();
                onChromeHidden();
            } else {
                hideScrubber();
                hideChrome();
            }
            refreshToc();
            refreshBookmarks();
        }
    }

    /**
     * The chrome is hidden first, which is a no-op for the scrubber before its first binding. The
     * fragments are then bound and the touch areas wired. Finally the download panel is marked
     * ready, so later rotations keep it.
     */
    @Override
    public void showReaderChrome() {
        hideChrome();
        hideScrubber();
        ensureThumbnails();
        bindScrubber();
        loadToc();
        loadBookmarks();
        setupTouchArea();
        hideProgressPanel();
    }

    /**
     * The toolbar view must be a PPToolbar.
     */
    @Override
    public void resetToolbar() {
        ((PPToolbar) activity.findViewById(R.id.toolbar)).applyTint();
    }
}
