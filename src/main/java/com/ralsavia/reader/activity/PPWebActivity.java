package com.ralsavia.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.caching.ADVCacheManager;
import com.ralsavia.reader.ads.caching.AdvertisingController;
import com.ralsavia.reader.bridge.CustomViewChromeClient;
import com.ralsavia.reader.bridge.WebActivityClient;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.AdCacheCallback;
import com.ralsavia.reader.util.MergedJsonLoader;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.StringCallback;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.menu.BitmapLoader;
import com.ralsavia.reader.view.PPWebView;

import java.io.File;
import java.io.IOException;

import junit.framework.Assert;

/**
 * Hosts a configurable web view with an optional header bar. It takes URL changes and connectivity
 * events as a StringCallback and ad-cache notifications as an AdCacheCallback.
 */
public class PPWebActivity extends Activity implements StringCallback, AdCacheCallback {
	
	protected boolean headerVisible;
	protected boolean headerNavVisible;
	protected boolean headerLogoVisible;
	protected boolean headerCloseVisible;
	/**
	 * Computed once when the instance is built, so a config change made later is not seen by
	 * applyWindowSize.
	 */
	protected final int headerHeight = PPApplication.dpToPx(AppConfiguration.getInstance().getUiBrowserHeaderHeight());
	protected int headerBackgroundColor = Color.WHITE;
	protected boolean localContent;

	private final int fallbackHeight = 50;
	
	private PPApplication app;
	private WebView webView;
	private BitmapLoader imageLoader;
	private final MergedJsonLoader trackingHelper = new MergedJsonLoader();

	private String currentUrl;
	private int backgroundColor;
	private ProgressBar progressBar;

	/**
	 * Applies the fill gravity to the window.
	 * 
	 * @param attributes the layout attributes that define the window
	 * @return the layout attributes with the gravity applied.
	 */
	protected WindowManager.LayoutParams applyWindowGravity(WindowManager.LayoutParams attributes) {
		attributes.gravity = Gravity.FILL;
		return attributes;
	}

	/**
	 * Creates the web view client. Extension point for activities wishing to customize behavior
	 * @param webView the web view
	 * @return the {@link WebViewClient}
	 */
	protected WebViewClient createWebViewClient(WebView webView) {
		return new WebActivityClient(this, webView);
	}
	
    /**
     * Attaches the web view clients to the web view and loads the URL of the intent's data.
     * @see #loadUrl
     */
    public void loadIntentUrl() {
		// The layout must already be set, because this looks the web view up by id. onCreate
		// therefore calls it last, after setContentView and after backgroundColor is computed.
		PPWebView webView = (PPWebView)findViewById(R.id.web_view);
		attachWebView(webView, createWebViewClient(webView), createWebChromeClient(webView));
		// Always reads the intent data, even when onCreate restored a different URL from the saved
		// bundle. A null intent URI throws here.
		currentUrl = getIntent().getData().toString();
		if (localContent) {
			currentUrl = resolveLocalUrl(currentUrl);
		}
		// The fragment carries display options (opacity, size, orientation) and is stripped off,
		// so the page never sees it.
		currentUrl = PPUtilities.stripFragment(currentUrl);
		loadUrl(currentUrl);
	}
    
    private String resolveLocalUrl(String url) {
    	String path = url;
		try {
			PPApplication app = PPApplication.getInstance();
			Issue issue = app.getReaderSession();
			// Looks up the route from the field currentUrl, not from the url parameter. The two
			// are the same only because loadIntentUrl assigns currentUrl first.
			String route = issue.getUrlOverride(currentUrl);
			String basePath = ResourceCache.getInstance().getFilesIssueFilePath(issue, route) + "/index.html";
			File base = new File(basePath);
			if (base.exists()) {
				String query = Uri.parse(url).getQuery();
				path = String.format("file://%s%s", basePath, (query != null ? "?" + query : ""));
			}
		} catch (NullPointerException e) {
			// ignore and return unchanged
		}
		return path;
	}

	/**
     * Attach the web view with the activity's standard set of behaviors.
     * <ol>
     * <li>Listen for connectivity changes
     * <li>Set the web view client with standard web view client behavior
     * </ol>
     * <p>
     * Subclasses should override the web view client (created via {@link #createWebViewClient(WebView)}), rather
     * than overriding this method, to cleanly extend the standard.
     * 
     * @param webView the web view implementation
     * @see #createWebViewClient(WebView webView)
     */
    public void attachWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
    	this.webView = webView;
    	// Registers for state events. onDestroy removes this same listener, so the two calls must
    	// stay paired.
    	app.addStateListener((StringCallback) this);
    	// backgroundColor must be set before this call, which is why onCreate computes it before
    	// calling loadIntentUrl.
    	this.webView.setBackgroundColor(this.backgroundColor);
    	setupHeader();
		this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(webChromeClient);
    }
    
    @Override
	public void onAdCached(AdvertisingController advertisementCacheManager) {
    	// The side web view subclass never shows the banner overlay.
    	if (!(this instanceof PPSideWebViewActivity)) {
    		ADVCacheManager cacheManager = (ADVCacheManager) advertisementCacheManager;
    		if (!cacheManager.isOverlayEnabled()) {
    			advertisementCacheManager.showBannerOverlay(this);
    		}
    	}
	}
    
    /**
	 * Delegate page loading instructions to the web view.
	 * @param url the module URL
	 */
	public void loadUrl(String url) {
    	String baseUrl = PPApplication.getBasePath();
    	// A relative URL with no base path cannot be resolved. An error title and description are
    	// built, but only the log records the failure, and nothing is loaded.
    	if (baseUrl == null && !url.contains(":")) {
    		String title = app.getString(R.string.web_view_error_title);
    		final String description;
    		if (url.contains("gallery.html")) {
    			description = app.getString(R.string.web_view_gallery)+" "+app.getString(R.string.web_view_error_description);
    		} else {
    			description = app.getString(R.string.web_view_content)+" "+app.getString(R.string.web_view_error_description);
    		}
    		Log.e("Ralsavia", "PPWebActivity.loadUrl - HomeBaseUrl is null");
    	} else {
	    	// Prepend the base path if the url is relative
	    	if (!url.contains(":") && baseUrl != null) {
	    		url = PPApplication.joinPath(baseUrl, url);
	    	}
	    	Log.d("Ralsavia", "PPWebActivity.loadUrl - " + url);
	    	int filenamePos = url.lastIndexOf('/');
			Log.d("Ralsavia", "PPWebActivity.loadUrl - url: " + url + ", baseUrl: " + (filenamePos > 0 ? url.substring(0, filenamePos) : url));
			webView.loadUrl(url);
    	}
	}
	
	/**
	 * Creates the web chrome client. Extension point for activities wishing to customize behavior
	 * @param webView the web view
	 * @return the {@link WebChromeClient}
	 */
	protected WebChromeClient createWebChromeClient(WebView webView) {
		WebChromeClient chromeClient = new CustomViewChromeClient(this, webView);
		return chromeClient;
	}
	
	/**
	 * Initialize the menu header.
	 */
	protected void setupHeader() {
		int headerActualHeight = 0;
		FrameLayout header = (FrameLayout)findViewById(R.id.header_layout);
		// Fails fast if the layout has no header. Everything that follows depends on it.
		Assert.assertNotNull(header);
		// A hidden header stays INVISIBLE rather than GONE. Its height is set to 0 further down,
		// so it takes no space.
		header.setVisibility(headerVisible ? View.VISIBLE : View.INVISIBLE);
		Log.v("Ralsavia", "PPAbstractHeaderActivity.setHeader - setVisibility: " + headerVisible);
		if (headerVisible) {
			loadHeaderBackground(header);
			if (headerLogoVisible) {
				loadHeaderLogo(header);
			}
			if (headerNavVisible) {
				// move logo to the center view if brwoser navigation elements are visible 
				ImageView logo = (ImageView)header.findViewById(R.id.header_logo);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				logo.setLayoutParams(lp);
				loadForwardIcon(header);
				loadBackIcon(header);
				loadOpenExternalIcon(header);
			}
			if (headerCloseVisible) {
				loadCloseButton(header);
			}
		}
		// Resize the header to the configured height
		headerActualHeight = headerVisible
				? PPApplication.dpToPx(AppConfiguration.getInstance().getUiBrowserHeaderHeight())
						: headerActualHeight;
		ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = headerActualHeight;
		header.setLayoutParams(layoutParams);
	}
	
	/**
	 * Loads the background header image.
	 */
	private void loadHeaderBackground(FrameLayout header) {
		ImageView headerBackground = (ImageView)header.findViewById(R.id.header_background);
		String filePath = PPUtilities.getHomeFolderPath() + "/assets/ui-browser-header-background.png";
		if (isFromPlist()) {
			filePath = resolveHeaderFile("header-url");
		}
		// Load the bitmap and resize the drawable
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
			applyHeaderBackground(headerBackground, bitmap);
		}
	}
	
	/**
	 * Sets the layout and drawable attributes for the background header image.
	 */
	private void applyHeaderBackground(ImageView headerBackground, Bitmap bitmap) {
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) headerBackground.getLayoutParams();
		layout.width = FrameLayout.LayoutParams.MATCH_PARENT;
		// The bitmap's pixel height is treated as dp and converted again. For example, 44 px at
		// density 2 becomes 88 px.
		layout.height = PPApplication.dpToPx(bitmap.getHeight());
		layout.gravity = Gravity.FILL;
		BitmapDrawable backgroundDrawable = new BitmapDrawable(bitmap);
		Log.v("Ralsavia", "PPAbstractHeaderActivity.setHeaderBackgroundImage - layout size " + layout.width + "x" + layout.height);
		headerBackground.setLayoutParams(layout);
		headerBackground.setBackgroundDrawable(backgroundDrawable);
	}
	
	/**
	 * Loads and sets the layout attributes for all the header icons.
	 */
	private void setHeaderImage(ImageView imageView, String filePath) {
		// Icons are requested at a size of 24 from the BitmapLoader. If the load fails, the image
		// the layout already has is kept.
		BitmapDrawable drawable = imageLoader.getDrawable(filePath, 24);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
	
	/**
	 * Loads the logo icon image.
	 */
	private void loadHeaderLogo(FrameLayout header) {
		final ImageView headerLogo = (ImageView)header.findViewById(R.id.header_logo);
		String filePath = PPUtilities.getHomeFolderPath() + "/assets/ui-browser-header-logo.png";
		if (isFromPlist()) {
			filePath = resolveHeaderFile("logo-url");
		}
		setHeaderImage(headerLogo, filePath);
	}

	/**
	 * Loads the close button icon image.
	 */
	private void loadCloseButton(FrameLayout header) {
		String filePath = PPUtilities.getHomeFolderPath() + "/assets/ui-browser-close-icon.png";
		if (isFromPlist()) {
			filePath = resolveHeaderFile("close-icon-url");
		}
		final ImageView close = (ImageView)header.findViewById(R.id.header_close);
		// Posted so the touch-area task runs after the header has been laid out.
		header.post(new CloseButtonTouchAreaTask(this, close, header));
		setHeaderImage(close, filePath);
	}

	private String resolveHeaderFile(String key) {
		String filePath;
		// Load configuration value and resolve from cache, if necessary.
		filePath = AppConfiguration.getInstance().getConfiguration(key);
		try {
			// Resolves the configured value through the resource cache. If the download fails, the
			// raw config value is returned, and decodeFile may then yield null.
			File file = ResourceCache.getInstance().getFileSync(filePath, false);
			filePath = file.getAbsolutePath();
		} catch (IOException e) {
			Log.w("Ralsavia", "PPAbstractHeaderActivity.loadHeaderCloseButton"
				+ " - warning: Can't download the following header file: " + filePath + " - " + e);
		}
		return filePath;
	}

	/**
	 * True only for the string "true" in any letter case. A null value counts as false.
	 */
	private boolean isFromPlist() {
		String fromPlist = AppConfiguration.getInstance().getConfiguration("from-plist");
		return (fromPlist != null && fromPlist.equalsIgnoreCase("true"));
	}

	/**
	 * Loads the forward navigation icon image.
	 */
	private void loadForwardIcon(FrameLayout header) {
		final ImageView headerForward = (ImageView)header.findViewById(R.id.header_forward_nav);
		String filePath = PPUtilities.getHomeFolderPath() + "/assets/ui-browser-forward-icon.png";
		setHeaderImage(headerForward, filePath);
	}

	/**
	 * Loads the back navigation icon image.
	 */
	private void loadBackIcon(FrameLayout header) {
		final ImageView headerBack = (ImageView)header.findViewById(R.id.header_back_nav);
		String filePath = PPUtilities.getHomeFolderPath() + "/assets/ui-browser-back-icon.png";
		setHeaderImage(headerBack, filePath);
	}
	
	/**
	 * Loads the open external link icon image.
	 */
	private void loadOpenExternalIcon(FrameLayout header) {
		final ImageView headerOpenExternal = (ImageView)header.findViewById(R.id.header_open_external);
		String filePath = PPUtilities.getHomeFolderPath() + "/assets/ui-browser-open-in-browser-icon.png";
		setHeaderImage(headerOpenExternal, filePath);
	}

	/**
	 * Connectivity change event.
	 */
	@Override
	public void onResult(String status) {
		if (webView != null) {
	    	// The call is wrapped in try/catch so that a page with no Ralsavia object does not
	    	// throw. The status is inserted unescaped inside single quotes.
	    	String url = "javascript:try{Ralsavia.onConnectionChange('" + status
				+ "');}catch(e){console.log('exception firing onConnectionChange Ralsavia event from native');};";
	    	webView.loadUrl(url);
		}
	}
	
	/**
	 * Adjusts the size of the web view.
	 */
	@SuppressWarnings("deprecation")
	public void applyWindowSize() {
		// The web view is pushed down by the header height. Both the window height and the screen
		// height then lose the same amount.
		int top = headerVisible ? headerHeight : 0;
		// Apply the header margin
		if ((headerVisible) && (top > 0) && (this.webView != null)) {
			((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin = top;
		}
		RelativeLayout webContainer = (RelativeLayout)findViewById(R.id.web_view_container);
		Assert.assertNotNull(webContainer);
		FrameLayout layout = (FrameLayout)webContainer.getParent();
		int windowWidth = layout.getWidth();
		int windowHeight = layout.getHeight();
		windowHeight -= top;
		// Orientation
		Uri uri = getIntent().getData();
		String orientation = PPUtilities.getQueryParameter(uri.getFragment(), "orientation");
		boolean portrait = "portrait".equalsIgnoreCase(orientation);
		boolean landscape = "landscape".equalsIgnoreCase(orientation);
		if (portrait || landscape) {
			setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Window size
		String ppbw = PPUtilities.getQueryParameter(uri.getFragment(), "ppbw");
		String ppbh = PPUtilities.getQueryParameter(uri.getFragment(), "ppbh");
		String ppbi = PPUtilities.getQueryParameter(uri.getFragment(), "ppbi");
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenHeight -= top;
		// Apply the inset
		if (ppbi != null) {
			String[] insets = ppbi.split(",");
			// Needs exactly four comma-separated values, in the order top, left, bottom, right. A
			// value that is not an integer throws NumberFormatException.
			if (insets != null && insets.length == 4) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)webContainer.getLayoutParams();
				lp.topMargin = Integer.parseInt(insets[0]);
				lp.leftMargin = Integer.parseInt(insets[1]);
				lp.bottomMargin = Integer.parseInt(insets[2]);
				lp.rightMargin = Integer.parseInt(insets[3]);
				webContainer.setLayoutParams(lp);
				// Apply the gravity at the window level
				WindowManager.LayoutParams attributes = applyWindowGravity(getWindow().getAttributes());
				getWindow().setAttributes(attributes);
				Log.d("Ralsavia", "PPWebActivity.setWindowSize"
					+ " - ?ppbi=" + lp.topMargin + "," + lp.leftMargin + "," + lp.bottomMargin + "," + lp.rightMargin);
				// Valid insets take priority over the ppbw and ppbh size parameters.
				ppbw = null;
				ppbh = null;
			} else {
				Log.w("Ralsavia", "PPWebActivity.setWindowSize"
					+ " - ?ppbi=" + ppbi + " (expects top,left,bottom,right instead)");
			}
		}
		// Width, if present
		int pxbw = windowWidth;
		if (ppbw != null) {
			int bw = 0;
			try {
				bw = Integer.parseInt(ppbw);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// A negative width is made positive. An unparseable width leaves bw at 0, so the
			// resulting width is 0 px.
			bw = bw < 0 ? bw * -1 : bw;
			pxbw = PPApplication.dpToPx(bw);
			int maxWidth = pxbw;
			// The width is clamped to the container. For example, 400 dp at density 2 gives 800
			// px, which becomes 720 px in a 720 px window.
			pxbw = Math.min(pxbw, windowWidth);
			Log.d("Ralsavia", "PPWebActivity.setWindowSize"
				+ " - ppbw: " + maxWidth + ", actual: " + pxbw);
		}
		// Height, if present
		int pxbh = windowHeight;
		if (ppbh != null) {
			int bh = 0;
			try {
				bh = Integer.parseInt(ppbh);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Unlike the width, a negative height is not made positive. It becomes negative px and
			// is passed to the layout below.
			pxbh = PPApplication.dpToPx(bh);
			int maxHeight = pxbh;
			pxbh = Math.min(pxbh, windowHeight);
			Log.d("Ralsavia", "PPWebActivity.setWindowSize"
				+ " - ppbh: " + maxHeight + ", actual: " + pxbh);
		}
		Log.v("Ralsavia", "PPAbstractWebViewActivity.setWindowSize - screen: " + screenWidth + "x" + screenHeight
					+ ", window: " + windowWidth + "x" + windowHeight + ", header: " + top
					+ ", ppbw: " + ppbw + ", ppbh: " + ppbh
					+ ", resized: " + pxbw + "x" + pxbh);
		// The window is resized only if a dimension shrinks below both the container and the
		// screen. Otherwise it stays full size.
		if (((pxbw < windowWidth) && (pxbw < screenWidth))
				|| ((pxbh < windowHeight) && (pxbh < screenHeight))) {
			pxbw = pxbw >= windowWidth ? WindowManager.LayoutParams.MATCH_PARENT : pxbw;
			// The header height is added back to the window height, because the header sits inside
			// the window.
			pxbh = pxbh < windowHeight ? pxbh + top : WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().setLayout(pxbw, pxbh);
			// Apply the gravity to the current window
			WindowManager.LayoutParams attributes = applyWindowGravity(getWindow().getAttributes());
			getWindow().setAttributes(attributes);
		}
	}
	
	public void close(View view) {
		Log.d("Ralsavia", "PPAbstractWebViewActivity.close");
		finish();
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	protected WebView getWebView() {
		return webView;
	}

	public void goBack(View view) {
    	Log.d("Ralsavia", "PPAbstractWebViewActivity.goBack - can go? " + this.webView.canGoBack());
    	if (this.webView.canGoBack()) {
    		this.webView.goBack();
		}
    }

    public void goForward(View view) {
    	Log.d("Ralsavia", "PPAbstractWebViewActivity.goForward - can go? " + this.webView.canGoForward());
    	if (this.webView.canGoForward()) {
    		this.webView.goForward();
		}
    }

    public void openExternal(View view) {
    	Log.d("Ralsavia", "PPAbstractWebViewActivity.openExternal ");
    	PPApplication.openUrl(this, currentUrl);
        close(view);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 84 skip Facebook session handling. Every other result is
		// forwarded to the active session, if there is one.
		if (requestCode != 84) {
			Session current = Session.getActiveSession();
			if (current != null) {
				current.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}
    
	@Override
	public void onBackPressed() {
		// Loading about:blank stops the page's media and scripts before the activity leaves.
		this.webView.clearCache(true);
    	this.webView.loadUrl("about:blank");
    	super.onBackPressed();
	}
	
    /** Called when the activity starts, recreates from a bundle if available. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Ralsavia", "PPWebActivity.onCreate");
		Log.d("PPTAP", "PPWebActivity.onCreate - " + System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		trackingHelper.loadMerged(AppConfiguration.getInstance(), this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		imageLoader = new BitmapLoader(getResources());
		app = (PPApplication) getApplication();
		setContentView(R.layout.web_view);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		
		Intent intent = getIntent();
		Uri data = null;
		if (savedInstanceState != null) {
			String url = savedInstanceState.getString("PPWebActivity.data");
			// After recreation the saved URL is used. If the saved URL is empty, this falls back
			// to Uri.EMPTY, which has no fragment.
			data = !TextUtils.isEmpty(url) ? Uri.parse(url) : Uri.EMPTY;
		} else {
			data = intent.getData();
		}
		// Alpha
		int alpha = 255;
		String balpha = PPUtilities.getQueryParameter(data.getFragment(), "opacity");
		if (balpha != null && balpha.length() > 0) {
			// Opacity is on a 0–10 scale. For example, 5 gives 127. A non-integer value keeps 255.
			try {
				int opacity = Integer.parseInt(balpha);
				alpha = (int) (255.0 * opacity / 10.0);
			} catch (NumberFormatException e) {
				alpha = 255;
			}
		}
		// Background color
		int r = 255;
		int g = 255;
		int b = 255; 
		// The default background is the header colour without alpha. For example, white gives
		// "#FFFFFF".
		String argb = String.format("#%06X", (0xFFFFFF & headerBackgroundColor));
		String rgb = PPUtilities.getQueryParameter(data.getFragment(), "backgroundcolor");
		rgb = rgb == null ? argb : rgb;
		if (rgb != null && rgb.length() > 0) {
			// Remove the '#' sign
			rgb = rgb.replace("#", "");
			// Expects six hex digits after any '#' is removed. A shorter or bad string keeps white.
			try {
				r = Integer.parseInt(rgb.substring(0, 2), 16);
				g = Integer.parseInt(rgb.substring(2, 4), 16);
				b = Integer.parseInt(rgb.substring(4, 6), 16);
			} catch (RuntimeException e) {
				r = 255;
				g = 255;
				b = 255;
			}
		}
		Log.d("Ralsavia", "PPWebActivity.onCreate - backgroundcolor: " + rgb + ", alpha: " + alpha + ", r: " + r + ", g: " + g + ", b: " + b);
		// An alpha of 0 is raised to 1, which keeps the view almost invisible but not fully
		// transparent.
		this.backgroundColor = Color.argb(alpha != 0 ? alpha : 1, r, g, b);
		loadIntentUrl();
	}
    
    @Override
	public void onDestroy() {
    	this.app.removeStateListener((StringCallback) this);
    	this.webView.clearCache(true);
    	this.webView.loadUrl("about:blank");
    	// Must stay after the blank load. The web view cannot be used once destroy has been
    	// called.
    	this.webView.destroy();
		super.onDestroy();
	}
	
    /** Called when the activity pauses. */
    @Override
	protected void onPause() {
    	// Tells the page to pause before the app-level pause hook runs. onResume runs in the
    	// reverse order.
    	webView.loadUrl("javascript:try { Ralsavia.pauseActivity(); } catch(e) {};");
    	PPApplication.onActivityPause(this);
		super.onPause();
	}
	
    /** Called when the activity resumes from a pause. */
    @Override
	protected void onResume() {
    	PPApplication.onActivityResume(this);
    	webView.loadUrl("javascript:try { Ralsavia.resumeActivity(); } catch(e) {};");
    	super.onResume();
	}
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the resolved URL, with its fragment stripped, so options taken from the fragment
		// are gone on restore.
		outState.putString("PPWebActivity.data", currentUrl);
	}
}
