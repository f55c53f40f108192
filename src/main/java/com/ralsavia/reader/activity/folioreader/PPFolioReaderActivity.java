/*
 * Shows a folio publication with one content stack per pager item, and serves as the data source
 * for the reader chrome and its thumbnail, table-of-contents and bookmark panels. onCreate reads
 * the target ids and page from the intent and builds the chrome controller and pager.
 * loadPublication then saves state, detaches the old folio and starts a LoadPublicationTask handed
 * a runnable such as FirstPageRunnable, and setupPager attaches the adapter and selects the
 * requested page. Page changes arrive in onPageSelected, which tracks analytics, applies any
 * pending offset and records a bookmark, sharing currentPage and pendingPage with navigateToUrl.
 */
package com.ralsavia.reader.activity.folioreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.ToolbarMode;
import com.ralsavia.reader.activity.folioreader.listener.PageChangeListener;
import com.ralsavia.reader.activity.folioreader.thumbnails.FolioPagerAdapter;
import com.ralsavia.reader.activity.folioreader.thumbnails.CachedThumbnailAdapter;
import com.ralsavia.reader.ads.caching.AdvertisingController;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.PageRef;
import com.ralsavia.reader.model.folio.Asset;
import com.ralsavia.reader.model.folio.ContentStack;
import com.ralsavia.reader.model.folio.Folio;
import com.ralsavia.reader.model.folio.Orientation;
import com.ralsavia.reader.model.folio.PageMetadata;
import com.ralsavia.reader.model.folio.ViewType;
import com.ralsavia.reader.model.folio.XmlParser;
import com.ralsavia.reader.model.folio.OverlayListener;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.PublicationType;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.ui.ReaderChromeController;
import com.ralsavia.reader.ui.TouchHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class PPFolioReaderActivity extends PPReaderActivity implements IssueDataSource, TouchHost, OverlayListener {

    /**
     * The publication
     * package local for access from runnable classes
     */
    Folio publication;

    String publicationId;
    String issueId;
    /**
     * setupPager reads this as a 1-based page and subtracts one; the same-issue branch of openPage
     * stores it already decremented before jumping directly.
     */
    private Integer pageNumber;
    String publicationName;
    String issueName;
    private LocalBroadcastManager broadcastManager;
    /**
     * An in-stack offset waiting for the pager to reach its target: navigateToUrl sets it and
     * onPageSelected consumes it, with -1 meaning none.
     */
    private int pendingPage = -1;
    private Uri previewUri;
    private Uri shareUri;
    /**
     * Position last handled by onPageSelected; it gives the direction of the next change and tells
     * whether a link targets the stack already shown.
     */
    private int currentPage;
    private CachedThumbnailAdapter thumbnailAdapter;
    private ReaderChrome folioController;
    private FolioPagerAdapter pageAdapter;
    private PPFolioViewPager pager;

    /**
     * Registered for the went-online broadcast in onResume and unregistered in onPause.
     */
    private BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);
    private int screenHeight;
    final PPApplication app2 = PPApplication.getInstance();
    /**
     * Set once an AlreadyDownloaded event reports 100 percent.
     */
    private boolean downloaded = false;

    /**
     * Maps a stack to its position in the full stack list by id, returning 0 when no id matches,
     * the same as the first stack. If the second of three stacks is hidden from the table of
     * contents, visible position 1 maps to full index 2.
     */
    private int findPageIndex(final ContentStack stack) {
        // Determine the actual page index
        int index = 0;
        List<ContentStack> list = publication.getContentStacks();
        for (ContentStack item : list) {
            if (item.getId().equals(stack.getId())) {
                index = list.indexOf(item);
                break;
            }
        }
        return index;
    }


    /**
     * Returns the first asset whose landscape flag matches the current device orientation, or null
     * when none does; the caller checks for null.
     */
    private Asset selectForOrientation(List<Asset> assetList) {
        boolean useLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        Asset selected = null;

        for (Asset asset : assetList) {
            if (asset.isLandscape() == useLandscape) {
                selected = asset;
                break;
            }

        }

        return selected;
    }


    /**
     * Keeps only stacks whose first region exists and is not hidden from the table of contents;
     * stacks with null or empty regions are dropped, and a null folio gives an empty list. The
     * list is rebuilt on every call, so each thumbnail lookup walks all stacks.
     */
    private List<ContentStack> getVisiblePages(final Folio activeFolio) {
        List<ContentStack> visibleContentStacks = new ArrayList<>();
        List<ContentStack> contentStacks = activeFolio != null ? activeFolio.getContentStacks() : new ArrayList<ContentStack>();

        for (ContentStack contentStack : contentStacks) {
            List<PageMetadata> regionList = contentStack.getRegions();
            if (regionList != null && !regionList.isEmpty()) {
                if (!regionList.get(0).isHideFromToc()) {
                    visibleContentStacks.add(contentStack);
                }
            }
        }

        return visibleContentStacks;
    }

    /**
     * Start the publication loading and show the first page when loaded
     */
    private void showFirstPage() {
        loadPublication(new FirstPageRunnable(this));
    }

    /**
     * Saves the data store and detaches this activity from the publication
     */
    private void cleanUp() {
        // The download queue is cleared before the folio drops this activity as its parent.
        PPApplication.getInstance().getDownloadQueue().clearQueue();
        if (publication != null) {
            publication.clearParent(this);
        }
    }

    /**
     * Create, configure and attach the view pager
     * <p>
     * package local for access from runnable classes
     */
    final void setupPager() {
        // A publication fixed to one orientation overrides the device value and locks the sensor
        // to that orientation; otherwise the current device orientation is used.
        int actualOrientation = getResources().getConfiguration().orientation;
        if (publication.getOrientation() == Orientation.LANDSCAPE) {
            actualOrientation = Configuration.ORIENTATION_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (publication.getOrientation() == Orientation.PORTRAIT) {
            actualOrientation = Configuration.ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        pageAdapter = new FolioPagerAdapter(publication, actualOrientation, pager);
        
        folioController.setSubtitle(publication.getFolioNumber());
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        
        // This local shadows the currentPage field, which stays unchanged here. A pageNumber of 5
        // selects item 4; a null pageNumber throws on unboxing and the catch leaves item 0.
        int currentPage = 0;
        try {
            currentPage = (Integer) pageNumber - 1;
        } catch (Exception ex) {
            //don't need to log
        }

        pager.setCurrentItem(currentPage, false);
    }

    @SuppressWarnings("deprecation")
    private void updateScreenHeight() {
        // The thumbnail adapter is rebuilt whenever the height is read again.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        // When called from onCreate, before any publication is loaded, this creates nothing,
        // because createPageAdapter needs a publication.
        createPageAdapter();

    }

    /**
     * Builds a new thumbnail adapter only once a publication exists; getPanelAdapter returns
     * whatever was built last, which may be null.
     */
    final void createPageAdapter() {
        if (publication != null) {
            thumbnailAdapter = new CachedThumbnailAdapter(this, this);
        }
    }

    /**
     * Returns the page title for the page at the
     * specified index
     */
    @Override
    public String getPageTitle(int index) {
        // Each of these four getters reads the first region of the stack at a full-list index, and
        // the fields differ from the names: title returns the kicker, description the title, id
        // the description and file name the upper-cased author. With no regions the first three
        // return an empty string and the file name returns null.
        List<PageMetadata> regionList = publication.getContentStacks().get(index).getRegions();
        return regionList != null && !regionList.isEmpty() ? regionList.get(0).getKicker() : "";
    }

    @Override
    public String getPageDescription(int index) {
        List<PageMetadata> regionList = publication.getContentStacks().get(index).getRegions();
        return regionList != null && !regionList.isEmpty() ? regionList.get(0).getTitle() : "";
    }

    @Override
    public String getPageId(int index) {
        List<PageMetadata> regionList = publication.getContentStacks().get(index).getRegions();
        return regionList != null && !regionList.isEmpty() ? regionList.get(0).getDescription() : "";
    }

    @Override
    public String getPageFileName(int index) {
        List<PageMetadata> regionList = publication.getContentStacks().get(index).getRegions();
        String fileName = regionList != null && !regionList.isEmpty() ? regionList.get(0).getAuthor() : null;
        if (fileName != null) {
            fileName = fileName.toUpperCase();
        }
        return fileName;
    }

    @Override
    public void setTouchListener(View.OnTouchListener onTouchListener) {
        // Needs setupPager to have created the page adapter first.
        pageAdapter.setTouchListener(onTouchListener);
    }

    @Override
    public void onAdCached(AdvertisingController ac) {
    }


    /**
     * Parses the session's download path and folio URL into the preview and share URIs and shows
     * the download panel. It then saves state under the current ids and page before cleanUp
     * releases the old folio. Callers change the ids only after this call, so the saved state
     * belongs to the publication being left.
     */
    public void loadPublication(Runnable runnable) {
        Issue session = PPApplication.getInstance().getReaderSession();
        previewUri = Uri.parse(session.getDownloadPath());
        shareUri = Uri.parse(session.getFolioUrl());

        folioController.showDefaultDownloadPanel();

        savePublicationState(publicationId, issueId, getCurrentPage(), publicationName, issueName);
        cleanUp();

        LoadPublicationTask task = new LoadPublicationTask(this, runnable);
        task.execute((Void[]) null);
    }


    /**
     * For the open publication and issue, a 1-based page 3 becomes item 2, and the pager jumps
     * there with the chrome frozen. Otherwise the 1-based number is kept for setupPager and a full
     * reload starts.
     */
    public void openPage(String publicationId, String issueId, Integer pageNumber) {
        if (this.publicationId.equals(publicationId) && this.issueId.equals(issueId)) {
            // Go directly to the page
            this.pageNumber = pageNumber - 1;
            setFolioOption(this.pageNumber, true);
        } else {
            this.pageNumber = pageNumber;
            loadPublication(new PageSelectRunnable(this));
            this.publicationId = publicationId;
            this.issueId = issueId;
        }

    }

    /**
     * Navigates to an internal folio link or opens the URL in the browser
     *
     * @param url                   the destination URL
     * @param bDialogConfirmHint    true if a confirmation is requested before opening the browser (only logged)
     * @param bForceOpenInApp       true if the URL is requested to open inside the application (only logged)
     */
    public void navigateToUrl(final String url, final boolean bDialogConfirmHint, final boolean bForceOpenInApp) {
        Log.d("Ralsavia",
                String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", url, bDialogConfirmHint, bForceOpenInApp));

        // Anything other than a navto link opens in the browser with a ppbt fragment appended.
        String flatStackId = url;
        int offset = 0;
        // Support for new form of internal links
        if (url != null && url.startsWith("navto:")) {
            Log.d("Ralsavia", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, internal link", url, bDialogConfirmHint));
            flatStackId = url.substring("navto://".length());
            if (flatStackId.indexOf('#') != -1) {
                String[] parts = flatStackId.split("#");
                // Exactly one split part on each side of '#' is expected; any other count fails
                // the JUnit assertion, which throws.
                Assert.assertTrue(parts != null && parts.length == 2);
                flatStackId = parts[0];
                try {
                    // Float parsing accepts a value like 2.9, which the cast truncates to 2;
                    // unparsable text leaves the offset at 0.
                    offset = (int) Float.parseFloat(parts[1]);
                } catch (NumberFormatException e) {
                    offset = 0;
                }
            }

            if (flatStackId.startsWith("stack/")) {
                String[] parts = flatStackId.split("/");
                if (parts != null && parts.length == 3) {
                    String magazineTitle = URLDecoder.decode(parts[1]);
                    String folioNumber = publication.getFolioNumber();
                    if (magazineTitle.equalsIgnoreCase(String.format("%s_%s", publication.getMagazineTitle(), folioNumber))) {
                        flatStackId = parts[2];
                    }
                }
            }

            // index counts positions in the full stack list, matching pager items. For the stack
            // already shown, the offset is applied at once and pendingPage is cleared; otherwise
            // the pager moves and onPageSelected applies the pending offset. An id that matches no
            // stack changes nothing.
            if (!XmlParser.isBlank(flatStackId)) {
                int index = 0;
                for (ContentStack ref : publication.getContentStacks()) {
                    if (ref.getId().equals(flatStackId)) {
                        // Scroll to the appropriate offset
                        pendingPage = offset;
                        if (index == currentPage) {
                            pageAdapter.jumpToPage(offset);
                            pageAdapter.refresh();
                            pendingPage = -1;
                        } else {
                            pager.setCurrentItem(index, false);
                        }

                        break;
                    }
                    ++index;
                }
            }
        } else {
            // Force open in browser
            PPApplication.openUrl(this, url + "#ppbt=browser");
            Log.d("Ralsavia",
                    String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", url, bDialogConfirmHint, bForceOpenInApp));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        // Only debuggable builds intercept keys: releasing volume up toggles the global overlay
        // debug flag and refreshes the pager, and releasing volume down shows the flag. Both keys
        // are consumed on press and on release; every other key, and every key in other builds,
        // goes to the default handling.
        if (PPApplication.getInstance().isDebuggable()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    if (action == KeyEvent.ACTION_UP) {
                        PPApplication.enabled = !PPApplication.enabled;
                        pager.getAdapter().notifyDataSetChanged();
                        Toast.makeText(this, "Overlay debug: " + PPApplication.enabled, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    if (action == KeyEvent.ACTION_UP) {
                        Toast.makeText(this, "Overlay debug: " + PPApplication.enabled, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    result = super.dispatchKeyEvent(event);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    protected String getPublicationName() {
        // The name is the 1-based current page, so item 0 gives 1.
        int page = pager.getCurrentItem() + 1;
        return String.valueOf(page);
    }

    @Override
    public void setFolioOption(int index, boolean chromeLocked) {
        pager.setCurrentItem(index, false);
        folioController.setChromeFrozen(chromeLocked);
    }

    @Override
    public String getIssueTitle() {
        // Returns the publication id, which bookmarks also receive as the issue title.
        return publicationId;
    }

    @Override
    public void openIssueAtPage(String publicationId, String issueId, int page) {
        // Clearing publication first means cleanUp inside loadPublication skips clearParent for
        // the old folio.
        publication = null;
        // As in openPage: the page is 1-based, and the ids change after the old state is saved.
        this.pageNumber = page;
        loadPublication(new ReloadRunnable(this));
        this.publicationId = publicationId;
        this.issueId = issueId;

    }

    @Override
    public Object getThumbnailData(int position) {
        // position indexes the visible list, not the full stack list.
        List<ContentStack> thumbnailData = getVisiblePages(publication);
        return thumbnailData.get(position);
    }

    @Override
    public Uri getThumbnailUri(int position) {
        // Here position indexes the full stack list. The URI stays Uri.EMPTY when the stack has no
        // assets or none matches the orientation; otherwise it is the source of the scrubber
        // rendition.
        Uri renditionUri = Uri.EMPTY;
        List<Asset> assetList = publication.getContentStacks().get(position).getAssets();
        if (assetList != null && assetList.size() > 0) {
            Asset asset = selectForOrientation(assetList);
            if (asset != null) {
                renditionUri = XmlParser.findItem(asset.getRenditions(), ViewType.SCRUBBER).getSourceUri();
            }
        }
        return renditionUri;
    }

    @Override
    public Uri getPageUri(int index) {
        return publication.getContentStacks().get(index).getTableOfContents();
    }

    @Override
    public int getPageCount() {
        return publication.getContentStacks().size();
    }

    @Override
    public int getThumbnailCount() {
        return getVisiblePages(publication).size();
    }

    @Override
    public Object getPageData(int position) {
        return publication.getContentStacks().get(position);
    }

    /**
     * Converts a thumbnail position into the pager index of the same stack.
     */
    @Override
    public int getPageIndex(int position) {
        return findPageIndex(getVisiblePages(publication).get(position));
    }

    @Override
    public void onEvent(final String event) {
        // Every event refreshes the page adapter once it exists. The publication must be loaded,
        // because the percent is read for every event.
        if (pageAdapter != null) {
            pageAdapter.refresh();
        }
        int percent = publication.getDownloadPercent();
        switch (event) {
            case "DownloadProgress":
                // The total size is divided by 1024*1024, so 5,242,880 gives 5.0. Events other
                // than the two named ones cause only the refresh.
                float size = publication.getTotalSize() / (1024.0f * 1024.0f);
                folioController.setDownloadProgress(percent, size);
                folioController.refreshFragments();
                break;
            case "AlreadyDownloaded":
                folioController.setDownloadPercent(percent);
                if (percent == 100) {
                    downloaded = true;
                }
                folioController.refreshFragments();
                break;
        }
    }

    @Override
    public List<PageRef> getPages() {
        // Returns a new empty list on every call.
        return new ArrayList<>();
    }

    @Override
    public String getIssueId() {
        return issueId;
    }

    @Override
    protected void showBookmarks() {
        folioController.toggleBookmarks();
    }

    @Override
    protected void showToc() {
        folioController.toggleTableOfContents();
    }

    @Override
    protected void showThumbnails() {
        folioController.refreshPanels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folio_reader_menu, menu);
        // The tint comes from the configured navigation color, with -1 as the default.
        folioController.setToolbarColor(AppConfiguration.getInstance().getColorWithDefault("ui-reader-navigation-tint-color", -1));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // the toolbar's back icon leaves the reader, whatever panel is open
                finish();
                return true;
            case R.id.action_folio_contents:
                showToc();
                return true;
            case R.id.action_folio_bookmarks:
                showBookmarks();
                return true;
            case R.id.action_folio_pages:
                showThumbnails();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ReaderChrome getReaderFragment() {
        return folioController;
    }

    @Override
    public IssueDataSource getNavigationFragment() {
        return this;
    }

    @Override
    public BaseAdapter getPanelAdapter() {
        return thumbnailAdapter;
    }

    /**
     * These three use thumbnail positions through getThumbnailData. The label is the first
     * region's kicker, the URL is its title and the preview is the stack's table-of-contents URI;
     * missing regions give an empty string.
     */
    @Override
    public String getPageLabel(int position) {
        String label = "";
        List<PageMetadata> regionsList = ((ContentStack) getThumbnailData(position)).getRegions();
        if (regionsList != null && !regionsList.isEmpty()) {
            label = regionsList.get(0).getKicker();
        }
        return label;
    }

    @Override
    public Uri getPreviewUri(int position) {
        return ((ContentStack) getThumbnailData(position)).getTableOfContents();
    }

    @Override
    public String getPageUrl(int position) {
        String label = "";
        List<PageMetadata> regionsList = ((ContentStack) getThumbnailData(position)).getRegions();
        if (regionsList != null && !regionsList.isEmpty()) {
            label = regionsList.get(0).getTitle();
        }
        return label;
    }

    public void onPageSelected(final int position) {
        final ContentStack page = publication.getContentStacks().get(position);

        // Analytics
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // The issue index is tracked with the previous position, because currentPage is updated
        // only below. The event label falls back to the stack id when there are no regions or the
        // title is empty.
        manager.trackIssueIndex(publication.getLoader(), currentPage);

        List<PageMetadata> metadataList = page.getRegions();
        String stackId = page.getId();
        String label = (metadataList != null && !metadataList.isEmpty()) ? metadataList.get(0).getTitle() : stackId;
        manager.trackIssueEventLabel(publication.getLoader(), position, TextUtils.isEmpty(label) ? stackId : label);

        // Interstitial behaviour
        boolean fForward = currentPage < position;
        AppConfiguration config = AppConfiguration.getInstance();
        boolean fAnimReverse = config.getBooleanWithDefault("advertising-interstitial-fullpage-enable-folio", "true");
        // Moving to a higher position counts as forward; the reverse animation is set only when
        // the folio fullpage interstitial setting, which defaults to true, is on.
        if (fAnimReverse) {
            setReverseAnimation(fForward);
        }

        // Page views are tracked 1-based, and every change unfreezes the chrome.
        currentPage = position;
        trackPageView(currentPage + 1);
        folioController.setChromeFrozen(false);

        final int offset = page.getPageIndex();
        // An offset left by navigateToUrl takes precedence over the stack's own page index and is
        // cleared after use: with pendingPage 2 the adapter jumps to 2, and with nothing pending a
        // non-zero stack index is scrolled to.
        if (pendingPage != -1) {
            pageAdapter.jumpToPage(pendingPage);
            pendingPage = -1;
        } else if (offset != 0) {
            pageAdapter.scrollToPage(offset);
        }
        // The bookmark stores the 1-based page along with the page getters' values for this
        // full-list position.
        folioController.addBookmark(position + 1, getPageUri(position), getIssueTitle(), getIssueId(), getPageTitle(position), getPageDescription(position),
                getPageFileName(position));
    }

    @Override
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 42 with a progress extra is what the video player sets on back, carrying its
        // playback position in milliseconds.
        if (resultCode == 42) {
            int progress = data.getIntExtra("progress", 0);
            PPApplication.getInstance().notifyFolioResult(progress);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open overlays; only when none was dismissed does the activity
        // leave.
        if (!folioController.dismissOverlays()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing is adjusted until a publication is loaded. After that, the thumbnail adapter is
        // rebuilt, the page adapter gets the new orientation and the chrome is told.
        if (publication != null) {
            updateScreenHeight();

            if (pageAdapter != null) {
                pageAdapter.setOrientation(newConfig.orientation);
            }

            folioController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Setup model objects and UI fragments
        ToolbarMode mode = loadToolbarStyle("folio");

        if (mode == ToolbarMode.TOPFIXED) {
            setContentView(R.layout.folio_reader_activity);
        } else {
            setContentView(R.layout.folio_reader_activity_overlay);
        }

        // Get the intent bundle
        publicationId = (String) getIntent().getExtras().get("READER_INTENT_PUBLICATION_ID");
        // Extras are read with get and then cast, so a missing page number leaves pageNumber null,
        // which setupPager treats as the first item.
        issueId = (String) getIntent().getExtras().get("READER_INTENT_ISSUE_ID");
        pageNumber = (Integer) getIntent().getExtras().get("READER_INTENT_PAGE_NUMBER");
        publicationName = (String) getIntent().getExtras().get("READER_INTENT_PUBLICATION_NAME");
        issueName = (String) getIntent().getExtras().get("READER_INTENT_ISSUE_NAME");

        folioController = new ReaderChromeController(PublicationType.TYPE_FOLIO, mode, this, this, this);

        updateScreenHeight();
        pager = (PPFolioViewPager) findViewById(R.id.folio_pager);

        // The controller and pager must exist before this call, because loadPublication shows the
        // download panel and reads the pager's current item.
        showFirstPage();
    }

    @Override
    protected void onDestroy() {
        if (publication != null) {
            publication.clearParent(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        PPApplication.onActivityPause(this);
        broadcastManager.unregisterReceiver(connectionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PPApplication.onActivityResume(this);
        // Registering on every resume matches the unregister in onPause; while the chrome is
        // hidden, resuming also hides the system UI.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                connectionReceiver,
                new IntentFilter("com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline"));

        if (downloaded) {
        }

        if (!folioController.isChromeVisible()) {
            hideSystemUi();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved value is the 0-based pager item.
        outState.putInt("pageNumber", getCurrentPage());
    }

    @Override
    public void nextPage() {
        // Rebuilds the pager from the loaded publication and selects the page from pageNumber
        // again.
        setupPager();
    }

    @Override
    public void previousPage() {
        int downloadedSize = 0;
        if (publication != null) {
            // The percent is divided as a float, so a total of 200 at 50 percent gives 100;
            // integer division would give 0 for anything below 100 percent.
            downloadedSize = (int) (publication.getTotalSize() * (publication.getDownloadPercent() / 100.0f));
        }

        String connectionType = app2.getConnectionType();
        if (publication != null) {
            AnalyticsManager.getInstance().trackIssueFlag(publication.getLoader(), downloadedSize, connectionType);
        }

        // The waiting downloads are dropped and the state saved, then the publication is released
        // and the activity finishes.
        PPApplication.getInstance().getDownloadQueue().clearQueue();
        new SaveStateRunnable(this).run();
        if (publication != null) {
            publication.clearParent(this);
        }
        finish();
    }

    
}
