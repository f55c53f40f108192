package com.ralsavia.reader.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.AdListener;
import com.ralsavia.reader.ads.caching.AdvertisingController;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.PageScrollListener;
import com.ralsavia.reader.util.RepublishChecker;
import com.ralsavia.reader.util.cache2.IssueManager;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.reader.view.PPReaderView;

import org.json.JSONObject;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The PDF issue reader: the pages of the issue in a {@link PPReaderView}, the page-turn buttons
 * and the menu, the parts download and the saved reader position.
 */
public class PPPdfReaderActivity extends PPReaderActivity implements PageScrollListener, AdListener {

	private static PPPdfReaderActivity instance;

	Issue issue;
	RepublishChecker pendingTask;
	PPReaderView readerView;
	PdfReaderController readerController;
	IssueManager issueDownloader;
	final Set<String> requestedPreviewKeys = new HashSet<String>();
	View navigationButton;
	View menuButtons;

	private String publicationId;
	private String issueId;
	private String publicationName;
	private String issueName;
	private int currentPage = 1;
	private boolean adShowing = false;

	public static PPPdfReaderActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.pdf_reader_activity);

		readerView = (PPReaderView) findViewById(R.id.pdf_reader_view);
		menuButtons = findViewById(R.id.pdf_reader_menu);
		navigationButton = findViewById(R.id.pdf_reader_navigation_button);
		readerController = new PdfReaderController(this, menuButtons);

		// the left button goes back a page, the right one forward
		findViewById(R.id.pdf_reader_previous_page).setOnClickListener(new PdfPreviousPageListener(this));
		findViewById(R.id.pdf_reader_next_page).setOnClickListener(new PdfNextPageListener(this));
		navigationButton.setOnClickListener(new PdfToggleListener(this));
		navigationButton.getViewTreeObserver().addOnGlobalLayoutListener(new PdfMainLayoutListener(this));
		menuButtons.getViewTreeObserver().addOnGlobalLayoutListener(new PdfSecondLayoutListener(this));

		Bundle extras = getIntent().getExtras();
		publicationId = extras.getString("READER_INTENT_PUBLICATION_ID");
		issueId = extras.getString("READER_INTENT_ISSUE_ID");
		int page = extras.getInt("READER_INTENT_PAGE_NUMBER", 0);
		if (page <= 0) {
			page = readSavedPage(publicationId, issueId);
		}

		issueDownloader = PdfCache.getInstance().getPartLoader(this);
		issueDownloader.addListener(this);

		openIssueAtPage(publicationId, issueId, page);
	}

	/**
	 * The page saved in Reader/infoReader.json for this issue, or 1.
	 */
	private int readSavedPage(String pub, String iss) {
		try {
			File file = new FileHelper(this).getFileInDir("Reader", "infoReader.json");
			if (file.exists()) {
				JSONObject info = new JSONObject(new FileHelper(this).readAll(file));
				if (TextUtils.equals(pub, info.optString("READER_INTENT_PUBLICATION_ID"))
						&& TextUtils.equals(iss, info.optString("READER_INTENT_ISSUE_ID"))) {
					return Math.max(1, info.optInt("READER_INTENT_PAGE_NUMBER", 1));
				}
			}
		} catch (Exception e) {
			Log.w("ReaderApp", "PPPdfReaderActivity.readSavedPage - " + e.getMessage());
		}
		return 1;
	}

	@Override
	public void openIssueAtPage(String publicationId, String issueId, int page) {
		this.publicationId = publicationId;
		this.issueId = issueId;
		currentPage = Math.max(1, page);
		boolean online = PPApplication.getInstance().isNetworkConnected();
		new Issue(publicationId, issueId).loadFeed(new PdfIssueLoadCallback(this, currentPage, online, this));
	}

	void setIssueInfo(String publicationId, String issueId, int page, String publicationName, String issueName) {
		this.publicationId = publicationId;
		this.issueId = issueId;
		this.currentPage = page;
		this.publicationName = publicationName;
		this.issueName = issueName;
		setTitle(issueName);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		readerView.setSnapToPageOnLayoutChanged(currentPage);
	}

	void setupControls() {
		LinearLayout tools = (LinearLayout) findViewById(R.id.pdf_reader_tools);
		readerView.setDrawer(tools);
		readerController.refresh();
		updateLoadingIndicator();
	}

	void startRepublishCheck(RepublishChecker checker) {
		checker.startRepublishCheck();
	}

	/**
	 * Places a bottom-aligned view of the menu above the navigation bar in portrait, at the
	 * bottom in landscape.
	 */
	void setFlipButtonPosition(View view, int orientation) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.bottomMargin = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 0 : PPApplication.dpToPx(8);
		view.setLayoutParams(params);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return issue != null ? issue.getPageListSize() : 0;
	}

	public String getPublicationId() {
		return publicationId;
	}

	public String getIssueId() {
		return issueId;
	}

	public String getIssueTitle() {
		return publicationId;
	}

	public PPReaderView getReaderView() {
		return readerView;
	}

	public void onPageSelected(int page) {
		currentPage = page;
		readerController.refresh();
		savePublicationState(publicationId, issueId, page, publicationName, issueName);
	}

	public void toggleMenu() {
		if (readerController.isMenuShown()) {
			readerController.hideMenu();
		} else {
			readerController.showMenu();
		}
	}

	public void updateLoadingIndicator() {
		View indicator = findViewById(R.id.pdf_reader_loading);
		if (indicator != null) {
			indicator.setVisibility(PdfCache.getInstance().getPendingRequestCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void refreshPageFlip() {
		setPageFlipEnabled(true);
	}

	/**
	 * The page-turn buttons are off while the pages are animated.
	 */
	public void setPageFlipEnabled(boolean enabled) {
		findViewById(R.id.pdf_reader_previous_page).setEnabled(enabled);
		findViewById(R.id.pdf_reader_next_page).setEnabled(enabled);
	}

	public void setInteractive(boolean interactive) {
		setPageFlipEnabled(interactive);
	}

	boolean isAdShowing() {
		return adShowing;
	}

	void setAdShowing(boolean showing) {
		adShowing = showing;
	}

	/**
	 * Asks for a fullpage interstitial between pages, when the ads are ready.
	 */
	void requestAd(boolean forward) {
		AdvertisingController ads = PPApplication.getInstance().getAdCache();
		if (ads != null && ads.isReady()) {
			ads.requestInterstitial(this);
		}
	}

	@Override
	public void onInterstitialStarted() {
		adShowing = true;
	}

	@Override
	public void onInterstitialReady(WebPanelFragment interstitial) {
		showInterstitial(interstitial);
	}

	/**
	 * Download progress of the issue's parts.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, float positionOffsetPixels) {
		updateLoadingIndicator();
	}

	@Override
	public void onScrollEnd() {
		if (readerView != null) {
			readerView.invalidateVisiblePages();
		}
	}

	@Override
	public ReaderChrome getReaderFragment() {
		return null;
	}

	@Override
	public IssueDataSource getNavigationFragment() {
		return null;
	}

	@Override
	public BaseAdapter getPanelAdapter() {
		return null;
	}

	@Override
	protected String getPublicationName() {
		return publicationName;
	}

	@Override
	protected void showBookmarks() {
	}

	@Override
	protected void showToc() {
	}

	@Override
	protected void showThumbnails() {
	}

	@Override
	protected void onDestroy() {
		if (issueDownloader != null) {
			issueDownloader.removeListener(this);
			issueDownloader.cancelLoading(new ReaderReadyCallback(this, PPApplication.getInstance()));
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
