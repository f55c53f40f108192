/*
 * Shows a magazine issue as a horizontal strip of page views that the reader pans and zooms, with
 * web-based media annotations and an optional drawing toolbar laid over them. setIssue builds one
 * child per page and records a page to snap to. onLayout then sizes the pages, applies that snap
 * and places every child from the shared offset and zoom. Touch events go first to the current
 * GestureDetector and then to the current TouchEventHandler, which call back into setOffset,
 * setZoom and the touch-state setters. Any change of offset or zoom reaches the screen through
 * requestLayout. Page changes are also reported to the activity and to analytics.
 */
package com.ralsavia.reader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.config.MissingKeyException;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.model.cache.MediaAnnotation;
import com.ralsavia.reader.model.cache.Page;
import com.ralsavia.reader.stroke.persistence.FileStrokePersistence;
import com.ralsavia.reader.stroke.persistence.StrokeStore;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.reader.view.colorcircle.ColorCircleView;
import com.ralsavia.reader.view.colorcircle.StaggeredLayout;
import com.ralsavia.reader.view.gesture.DoubleFingerTouchListener;
import com.ralsavia.reader.view.gesture.DrawingTouchListener;
import com.ralsavia.reader.view.gesture.PageClickListener;
import com.ralsavia.reader.view.gesture.PdfTouchListener;
import com.ralsavia.reader.view.gesture.ReaderClickListener;
import com.ralsavia.reader.view.gesture.ReaderGestureListener;
import com.ralsavia.reader.view.gesture.NoOpGestureListener;
import com.ralsavia.reader.view.gesture.SingleFingerTouchListener;
import com.ralsavia.reader.view.gesture.TouchEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class PPReaderView extends ViewGroup {

	private Issue issue = null;

	/**
	 * Maps each tool name from the configuration to its icon resource; addToolButtons needs every
	 * configured tool name to be a key here.
	 */
	private final Map<String, Integer> toolIcons = new ToolIconMap(this);

	/**
	 * Holds the button created for each tool, so setStrokeTool can brighten the chosen one after
	 * dimToolButtons has dimmed them all.
	 */
	private final Map<String, ImageView> toolViews = new HashMap<String, ImageView>();

	/**
	 * Holds the last drawing tool picked; choosing "move" switches the touch handler but leaves
	 * this value as it was.
	 */
	private String strokeTool = "draw";

	private int strokeColor = Color.BLACK;

	/**
	 * Holds the circles keyed by their parsed color int, so selectStrokeColor can find a circle by
	 * the same int that its click listener passes in.
	 */
	private final Map<Integer, ColorCircleView> colorViews = new HashMap<Integer, ColorCircleView>();

	private final int maxToolsOffset = 100;

	/**
	 * Holds how far the toolbar is slid in, from 0 (hidden below the display) to 100 pixels (fully
	 * shown); moveTools keeps it in that range.
	 */
	private int toolsOffset = 0;

	/**
	 * Holds the "screenDpi" app state value divided by 100; onLayout uses it to scale the issue
	 * dimension into maxZoom.
	 */
	private float density = 0.0f;

	/**
	 * Holds the last page number reported to the activity; it starts at -1 so the first layout
	 * always reports.
	 */
	private int currentPage = -1;

	private final ArrayList<PageHolder> annotationLayouts = new ArrayList<PageHolder>();
	private final PPApplication app;
	private final int pageInset;
	/**
	 * Holds 0 while the periodic refresh is stopped, and otherwise the time startScheduler started
	 * it.
	 */
	long schedulerStartTime = 0;
	final Handler handler = new Handler();
	private final Runnable scheduledRunnable = new PeriodicRefreshTask(this);
	private int bottomBannerHeight;
	/**
	 * Holds a page to bring into view on the next layout, or -1 when there is none.
	 */
	private int pendingSnapPage = -1;
	private int pendingSnapPageOnLayoutChanged = -1;
	private float maxZoom = 4.0f;
	/**
	 * Holds the zoom factor, at least 1; getPageBounds multiplies page size and inset by it.
	 */
	float zoom = 1.0f;
	/**
	 * Holds the position of page 1's top-left corner in view coordinates; each page's bounds are
	 * computed from it.
	 */
	PointF offset = new PointF(0, 0);
	/**
	 * Holds the page last sent to analytics, or -1, so updateStrokesForPage reports each page
	 * change only once.
	 */
	private int lastPage = -1;
	private int pageWidth;
	private int pageHeight;
	private final int defaultSpacing = 20;
	/**
	 * Holds the finger position and offset at the start of a gesture; saveTouchStart fills both so
	 * the touch handlers can work out drag distances from them.
	 */
	private final PointF touchStart = new PointF();
	private final PointF startOffset = new PointF();
	private boolean dragLockedHorizontally = false;
	private boolean dragLockedVertically = false;
	private float pinchStartSpan = 0;
	private float pinchStartZoom = 0;
	private boolean pinchingStarted = false;
	private LinearLayout toolsContainer;
	/**
	 * Holds the listener put aside by saveCurrentListener while a two-finger gesture is in
	 * progress; restoreCurrentListener puts it back.
	 */
	private TouchEventHandler savedListener;
	final PPPdfReaderActivity activity;
	private final StrokeStore strokePersistenceHelper;
	private final TouchEventHandler moveListener;
	private final TouchEventHandler penListener;
	private final TouchEventHandler doubleFingerListener;
	private final TouchEventHandler drawerListener;
	private final GestureDetector moveDetector;
	private final GestureDetector drawerDetector;
	private final GestureDetector doubleFingerDetector;
	/**
	 * Holds the listener and detector that onTouchEvent dispatches to; setStrokeTool, setDrawer
	 * and the use* methods swap them.
	 */
	private TouchEventHandler currentListener;
	private GestureDetector currentDetector;
	private long lastInvalidateTime = 0;
	/**
	 * Both scrollers animate values stored times 100 as ints, which keeps two decimals of zoom and
	 * offset.
	 */
	final Scroller zoomScroller;
	final Scroller offsetScroller;

	/**
	 * The context must be a PPPdfReaderActivity, and the "screenDpi" state value must parse as a
	 * float; otherwise the casts or Float.parseFloat throw during construction.
	 */
	public PPReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (PPApplication) context.getApplicationContext();

		density = (Float.parseFloat(app.getState().optString("screenDpi")) / 100);
		pageInset = PPApplication.dpToPx(5);

		activity = (PPPdfReaderActivity) context;
		strokePersistenceHelper = new FileStrokePersistence(activity);

		moveListener = new SingleFingerTouchListener(this);
		penListener = new DrawingTouchListener(this);
		doubleFingerListener = new DoubleFingerTouchListener(this);
		drawerListener = new PdfTouchListener(this);

		// Moving uses a real gesture listener, while drawing and two-finger input get no-op
		// listeners, so their events reach the touch handlers.
		moveDetector = new GestureDetector(new ReaderGestureListener(this));
		drawerDetector = new GestureDetector(new NoOpGestureListener(this));
		doubleFingerDetector = new GestureDetector(new NoOpGestureListener(this));
		currentListener = moveListener;
		currentDetector = moveDetector;
		// When the color key is missing or its value cannot be parsed, the exception is only
		// logged and the view keeps its default background.
		try {
			int backgroundColor = AppConfiguration.getInstance().getColor("ui-background-color");
			setBackgroundColor(backgroundColor);
			Log.d("Ralsavia", "PPWebActivity.onCreate - backgroundcolor: " + backgroundColor);
		} catch (MissingKeyException e) {
			Log.d("Ralsavia", e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.d("Ralsavia", e.getMessage());
		}
		zoomScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		offsetScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
	}

	private WebView createWebView() {
		PPWebView webView = new PPWebView(getContext());
		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new LoggingWebViewClient(this));
		return webView;
	}

	/**
	 * Needs a loaded issue. Child i ends up holding page i+1, and the other methods rely on that
	 * mapping when they call getChildAt. Saved strokes for each page are loaded into its view
	 * before it is added.
	 */
	private void addPageViews() {
		Assert.assertNotNull(issue);
		Assert.assertTrue(issue.isReady());
		removeAllViews();
		int pageCount = issue.getPageListSize();
		// add one pageview for each page
		Page page = null;
		for (int n = 1; n <= pageCount; n++) {
			page = issue.getPage(n);
			Assert.assertNotNull(page);
			PPPageView pageView = new PPPageView(getContext(), null);
			pageView.setPage(page);
			strokePersistenceHelper.load(n, pageView);
			addView(pageView);
		}
	}

	/**
	 * Reports to the activity only when the page under the probe point differs from the one last
	 * reported.
	 */
	private void updateCurrentPage() {
		int pageNumber = getPageNumber();
		if (pageNumber != currentPage) {
			currentPage = pageNumber;
			((PPPdfReaderActivity) getContext()).onPageSelected(pageNumber);
		}
	}

	private void clearColorSelection() {
		for (ColorCircleView v : colorViews.values()) {
			v.setSelected(false);
		}
	}

	/**
	 * Clamps the proposal to [1, maxZoom]. Without animation it moves the offset so that the
	 * content point under the focus stays put. With animation it starts both scrollers and posts a
	 * ScrollAnimator, and the new zoom is then applied by that animator rather than here. An
	 * animated request within 0.2 of the current zoom is not animated at all: the callback runs at
	 * once and the zoom stays unchanged.
	 */
	private float applyZoom(float proposedValue, PointF focus, boolean animate, boolean usePageCenter, int duration, Callback callback) {

		// if the proposal is not a number, give up
		Assert.assertFalse(proposedValue == Float.NaN);

		// clip the zoom value to one as a minimum and to maxZoom as a maximum
		final float zoom = Math.min(maxZoom, Math.max(1.0f, proposedValue));

		if (this.zoom == zoom) {
			return this.zoom;
		} else if (animate && Math.abs(this.zoom - zoom) < 0.2f) {
			callback.onComplete();
			return this.zoom;
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			configureLayerType(proposedValue);
		}

		// Stops any running animation before starting a new one, so the two scrollers stay in
		// step. The offset scroller runs from the focus toward the view's center, with the
		// vertical target 10 dp below the center.
		if (animate) {
			zoomScroller.forceFinished(true);
			offsetScroller.forceFinished(true);

			int startZoom = (int) (this.zoom * 100);
			int startOffsetX = (int) (focus.x * 100);
			int startOffsetY = (int) (focus.y * 100);

			int destOffsetX = (int) ((((getWidth() / 2.0f) * 100) - (startOffsetX)));
			int destOffsetY = (int) ((((getHeight() / 2.0f) + (PPApplication.dpToPx(10))) * 100) - (startOffsetY));

			zoomScroller.startScroll(startZoom, 0, (int) ((zoom * 100) - startZoom), 0, duration);

			// Page flipping is switched off while the animation runs.
			activity.setPageFlipEnabled(false);
			offsetScroller.startScroll(startOffsetX, startOffsetY, destOffsetX, destOffsetY, duration);

			post(new ScrollAnimator(this, focus, usePageCenter));
		} else {
			// compute the proportion of the current zoom offset over the view, in axis x and y. Be aware that this
			// could imply a situation where the area to which the current offset and zoom refers is not being shown
			// in the viewport
			final float existingCumulativeZoomedOffsetPropX = ((focus.x - offset.x) / this.zoom);
			final float existingCumulativeZoomedOffsetPropY = ((focus.y - offset.y) / this.zoom);

			// translate the proportion to the new zoom level and make it pivot around the focus until the proportion
			// is met on both axis
			final float newPivotedOffsetX = focus.x - (existingCumulativeZoomedOffsetPropX * zoom);
			final float newPivotedOffsetY = focus.y - (existingCumulativeZoomedOffsetPropY * zoom);

			this.zoom = zoom;

			PointF newOffset = new PointF(newPivotedOffsetX, newPivotedOffsetY);
			PointF oldOffset = new PointF(offset.x, offset.y);

			scrollTo(newOffset, false);

			// setOffset calls requestLayout only when the offset changes. When clamping leaves the
			// offset as it was, the new zoom still needs a layout, so it is requested here.
			if (oldOffset.equals(offset)) {
				requestLayout();
			}
		}
		return this.zoom;
	}

	@TargetApi(11)
	private void configureLayerType(float proposedValue) {
		// the layer type is currently left unchanged
	}

	/**
	 * Ignores page numbers outside 1..page count. For a valid page it sends the index and label
	 * events and records lastPage, so the same page is not reported again.
	 */
	private void updateStrokePage(int page, int lastPage, int index, AnalyticsManager analyticsHelper) {
		if (page > 0 && page <= issue.getPageListSize()) {
			// track analytics only for pages that exist in the issue
			analyticsHelper.trackIssueIndex(issue, index);
			analyticsHelper.trackIssueEventLabel(issue, page, null);
			this.lastPage = lastPage;
		}
	}

	private void clearAnnotationLayout(LinearLayout layout) {
		if (layout.getChildAt(0) != null) {
			layout.removeViewAt(0);
		}
	}

	/**
	 * Does nothing if the layout already holds a web view. The position selector is taken from the
	 * query, or from the fragment when there is no query. That part is stripped from the URL
	 * before the cached content is fetched asynchronously into a new web view.
	 */
	private void loadAnnotationContent(final String url, final LinearLayout layout) {
		if (layout.getChildAt(0) == null) {
			final WebView webView = createWebView();

			final Uri uri = Uri.parse(url);
			String offsetSelector = uri.getQuery();
			String cleanUrl;
			if (TextUtils.isEmpty(offsetSelector)) {
				// attempt to find the selector in the fragment
				offsetSelector = uri.getFragment();
				cleanUrl = PPUtilities.stripFragment(url);
			} else {
				cleanUrl = PPUtilities.stripQuery(url);
			}

			ResourceCache rc = ResourceCache.getInstance();
			rc.getCachedUrlAsync(cleanUrl, new WebViewLoadCallback(this, offsetSelector, webView, layout));
		}
	}

	/**
	 * Both lists are split on exactly ", ". Each tool name must have an icon in toolIcons, and
	 * "move" must be one of the tools, because setStrokeTool("move") looks up its button. The last
	 * color in the list becomes the selected color.
	 */
	private void addToolButtons(String tools, String colors, LinearLayout layout) {

		String[] tls = tools.split(", ");
		String[] cls = colors.split(", ");

		for (String tool : tls) {

			ImageView icon = new ImageView(getContext());
			icon.setImageResource(toolIcons.get(tool));
			icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			icon.setOnClickListener(new ReaderClickListener(this, tool));

			layout.addView(icon);
			toolViews.put(tool, icon);
		}
		setStrokeTool("move");

		StaggeredLayout color = new StaggeredLayout(getContext());
		color.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		color.setPadding(10, 9, 0, 0);

		ColorCircleView circle = new ColorCircleView(getContext(), "#000000");

		for (String s : cls) {

			circle = new ColorCircleView(getContext(), s);
			circle.setOnClickListener(new PageClickListener(this, circle.getColor()));

			color.addView(circle);
			colorViews.put(circle.getColor(), circle);
		}

		selectStrokeColor(circle.getColor());
		layout.addView(color);
	}

	/**
	 * Returns the proposal unchanged when there is no issue. Vertically, pages shorter than the
	 * view are centered above the bottom banner; taller ones may move only between the two insets.
	 * Horizontally, a strip narrower than the view is centered; a wider one stops when the first
	 * or last page sits centered. Example: view 1080 wide, pageWidth 1060, strip 3180 gives x from
	 * -2110 to 10.
	 */
	private PointF clampOffset(PointF proposedOffset, boolean overScroll) {

		PointF cumulativeOffset = proposedOffset;

		RectF r = getPagesBoundsInView();

		if (r != null) {
			final float height = r.height();
			final float width = r.width();
			final int viewHeight = getHeight();
			final int viewWidth = getWidth();
			final float maxHorizontalOffset;
			final float minHorizontalOffset;
			final float maxVerticalOffset;
			final float minVerticalOffset;

			if (height < viewHeight) {
				// if the height of the pages is smaller than the height of the viewport, we center them vertically
				maxVerticalOffset = (viewHeight - height - bottomBannerHeight) / 2.0f;
				minVerticalOffset = maxVerticalOffset;
			} else {
				// otherwise we allow them to be allocated from top to bottom inside the viewport, as long as the
				// border inset is preserved
				maxVerticalOffset = pageInset;
				minVerticalOffset = viewHeight - height - pageInset;
			}

			if (width < viewWidth) {
				// if the width of the pages is smaller than the width of the viewport, we center them horizontally
				maxHorizontalOffset = (viewWidth - width) / 2.0f;
				minHorizontalOffset = maxHorizontalOffset;
			} else {
				// otherwise we allow them to be allocated from left to right inside the viewport, keeping a page
				// centered at both ends
				maxHorizontalOffset = (viewWidth - pageWidth) / 2.0f;
				minHorizontalOffset = maxHorizontalOffset + pageWidth - width;
			}

			float x = Math.min(maxHorizontalOffset, Math.max(minHorizontalOffset, proposedOffset.x));
			float y = Math.min(maxVerticalOffset, Math.max(minVerticalOffset, proposedOffset.y));

			// Over-scrolling lets the offset go a quarter of the way past the clamp toward the
			// proposal, which gives a rubber-band feel. Vertical over-scroll applies only while
			// zoomed.
			if (overScroll) {
				x = x + ((proposedOffset.x - x) / 4);
				if (isZoomed()) {
					y = y + ((proposedOffset.y - y) / 4);
				}

			}

			cumulativeOffset = new PointF(x, y);
		}

		return cumulativeOffset;
	}

	/**
	 * Moves the offset so the rect is centered horizontally and its top sits 10 dp below the
	 * view's top; smooth selects a 500 ms animation.
	 */
	final void scrollToRect(RectF rect, boolean smooth, boolean alignTop) {
		final float deltaX = getWidth() / 2.0f - rect.centerX();
		final float deltaY = -rect.top + PPApplication.dpToPx(10);
		setOffset(new PointF(deltaX + offset.x, deltaY + offset.y), false, smooth, 500);

	}

	/**
	 * The page is clamped into 1..page count. In a spread, a middle page aligns the right edge of
	 * the even page of its pair with the view's center. Otherwise the single page is centered.
	 * Example: page 5 uses page 4's right edge. The vertical offset is kept, and the result is
	 * clamped.
	 */
	private PointF getOffsetForPage(int n) {
		n = Math.max(1, Math.min(issue.getPageListSize(), n));

		// default to preserving the horizontal offset
		float x = offset.x;

		if (isTwoPageSpread() && n > 1 && n < issue.getPageListSize()) {
			// ajustar a ancho de dos
			int pagesToSkip = n - n % 2;
			RectF bounds = getPageBounds(pagesToSkip);

			if (bounds != null) {
				final float startX = getWidth() / 2 - bounds.right;

				x = startX + offset.x;
			}
		} else {
			// Ajustar al ancho de una pagina
			RectF bounds = getPageBounds(n);

			if (bounds != null) {
				final float width = bounds.width();
				final float startX = (getWidth() - width) / 2;

				x = startX - bounds.left + offset.x;
			}
		}

		return clampOffset(new PointF(x, offset.y), false);
	}

	/**
	 * getChildAt returns null for an index outside the children, and the NullPointerException from
	 * that is caught and logged.
	 */
	private void invalidatePage(int page) {
		try {
			View pageView = getChildAt(page);
			pageView.invalidate();
		} catch (NullPointerException e) {
			Log.e("Ralsavia", "Error, trying to invalidate page: " + page + "and the count is: " + getChildCount());
		}
	}

	/**
	 * In an unzoomed spread past page 1, both pages of the pair are reported, the even page first.
	 * Example: page 5 or page 4 reports pages 4 and 5, with the previous pair's base as index, or
	 * 0 when nothing was reported yet.
	 */
	private void updateStrokesForPage(int page) {
		// only act when the page has changed
		if (page != lastPage) {
			// in a two-page spread, both pages of the spread are tracked
			boolean isTwoPageSpread = isTwoPageSpread() && !isZoomed() && page > 1;

			AnalyticsManager analyticsHelper = AnalyticsManager.getInstance();

			if (isTwoPageSpread) {
				int base = (page / 2) * 2;
				int lastBase = 0;

				lastBase = (lastPage == -1) ? 0 : (lastPage / 2) * 2;
				updateStrokePage(base, page, lastBase, analyticsHelper);
				updateStrokePage(base + 1, page, lastBase + 1, analyticsHelper);
			} else {
				updateStrokePage(page, page, lastPage, analyticsHelper);
			}
		}
	}

	/**
	 * Unions the bounds of all pages, so it equals page 1's bounds joined with the last page's. It
	 * returns null when there is no issue or when the issue has no pages.
	 */
	private RectF getPagesBoundsInView() {
		RectF result = null;

		if (issue != null) {
			for (int n = 1; n <= issue.getPageListSize(); n++) {
				RectF bounds = getPageBounds(n);

				if (n == 1) {
					result = bounds;
				} else {
					result.union(bounds);
				}
			}
		}

		return result;
	}

	/**
	 * Loads annotation web content only for pages within two of the current page and empties it
	 * elsewhere, to bound how many web views exist. Example: currentPage 5 covers child indices 2
	 * through 6, which are pages 3 to 7. The window is clamped to the children that hold pages.
	 */
	private void refreshAnnotationLayouts() {
		int leftOffsetPage = currentPage - 1;
		leftOffsetPage = (leftOffsetPage - 2 >= 0) ? (leftOffsetPage - 2) : 0;
		int rightOffsetPage = currentPage - 1;
		rightOffsetPage = (rightOffsetPage + 2 <= issue.getPageListSize() - 1) ? (rightOffsetPage + 2) : (issue.getPageListSize() - 1);

		for (int i = 0; i < issue.getPageListSize(); i++) {
			PPPageView pageView = (PPPageView) getChildAt(i);
			List<MediaAnnotation> annotations = pageView.getAnnotationsLayer();
			for (MediaAnnotation annotation : annotations) {
				for (PageHolder at : annotationLayouts) {
					if (at.getModel().equals(annotation)) {
						LinearLayout annotationLayout = (LinearLayout) findViewWithTag(at);
						if (annotationLayout != null) {
							if (i >= leftOffsetPage && i <= rightOffsetPage) {
								String url = annotation.getUrl();
								if (!TextUtils.isEmpty(url)) {
									loadAnnotationContent(url, annotationLayout);
								}
							} else {
								clearAnnotationLayout(annotationLayout);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Must run after the page views exist, because the first page-count children are cast to
	 * PPPageView. Each annotation with a URL has its content prefetched into the cache. It also
	 * gets an empty LinearLayout, tagged with its PageHolder and added after the page views, which
	 * onLayout positions and refreshAnnotationLayouts fills.
	 */
	final void loadAnnotations() {
		for (int i = 0, l = issue.getPageListSize(); i < l; i++) {
			PPPageView pageView = (PPPageView) getChildAt(i);
			List<MediaAnnotation> annotations = pageView.getAnnotationsLayer();
			for (MediaAnnotation annotation : annotations) {
				String url = annotation.getUrl();
				if (!TextUtils.isEmpty(url)) {
					ResourceCache rc = ResourceCache.getInstance();
					rc.getCachedUrlAsync(url, (ImageLoadListener) null);
					LinearLayout layout = new LinearLayout(getContext());
					PageHolder t = new PageHolder(this, pageView, annotation);
					layout.setTag(t);
					annotationLayouts.add(t);
					addView(layout);
				}
			}
		}
	}

	public float setZoom(float proposedValue, PointF focus, boolean animate, int duration) {
		return applyZoom(proposedValue, focus, animate, false, duration, new NoOpCallback(this));
	}

	public float setZoomAtCenter(float proposedValue, boolean animate, int duration) {
		return setZoom(proposedValue, new PointF(getWidth() / 2, getHeight() / 2), animate, duration);
	}

	/**
	 * Picks the zoom at which the rect spans the view width minus both insets. Example: view 1080,
	 * inset 10, rect 530 wide at zoom 1 gives zoom 2. With alignTop the vertical pivot sits below
	 * rect.top so the rect's top edge stays in view. Without animation the returned value is the
	 * proposed zoom, before clamping.
	 */
	public float zoomToRect(RectF rect, boolean zoomOutable, boolean alignTop) {
		final float ratio = (getWidth() - 2.0f * pageInset) / rect.width();
		final float proposedZoom = getZoom() * ratio;
		final float pivotX = rect.centerX();

		final float pivotY;
		if (alignTop) {
			final float visibleFrameHeight = getHeight() * zoom;
			final float availableDistanceOverContainer = visibleFrameHeight / (2.0f * proposedZoom);
			pivotY = rect.top + availableDistanceOverContainer;
		} else {
			pivotY = getHeight() / 2.0f;
		}

		final PointF focus = new PointF(pivotX, pivotY);

		if (zoomOutable) {
			final float newZoom = applyZoom(proposedZoom, focus, true, true, 500, new RectZoomCallback(this, rect, alignTop));
			return newZoom;
		} else {
			zoomAt(proposedZoom, focus);

			scrollToRect(rect, false, alignTop);
			return proposedZoom;
		}
	}

	/**
	 * Gives the distance between the first two pointers; the event must have at least two of them.
	 */
	public float getPinchSpan(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	public int getPageNumberAtPoint(PointF point) {
		PPPageView pageView = findPageAt(this, point);

		return getPageNumberOf(pageView);
	}

	/**
	 * Returns 0 when there is no page view or page, which callers can tell apart from a real page
	 * number, since those start at 1.
	 */
	public int getPageNumberOf(PPPageView pageView) {
		if (pageView != null) {
			Page page = pageView.getPage();
			if (page != null) {
				int pageNumber = page.getNumber();
				Log.v("Ralsavia", "PPReaderView.getPageNumberAtPoint - page: " + pageNumber);

				return pageNumber;
			}
		}
		Log.v("Ralsavia", "PPReaderView.getPageNumberAtPoint - clicked outside a page");
		return 0;
	}

	/**
	 * Clamps first. With animation the scroller runs from the current offset to the clamped one
	 * and FlingAnimator is posted; the returned value is then still the current offset, since
	 * nothing has moved yet. Without animation a layout is requested only if the offset actually
	 * changes. The returned PointF is the live offset field itself.
	 */
	public PointF setOffset(PointF vectorToOrigin, boolean overScroll, boolean animate, int duration) {
		final PointF actualOffset = clampOffset(vectorToOrigin, overScroll);

		if (animate) {
			offsetScroller.forceFinished(true);

			final int startOffsetX = (int) (offset.x * 100);
			final int startOffsetY = (int) (offset.y * 100);

			final int destOffsetX = (int) ((actualOffset.x - offset.x) * 100);
			final int destOffsetY = (int) ((actualOffset.y - offset.y) * 100);

			if (destOffsetX != 0 || destOffsetY != 0) {
				Log.v("Ralsavia", "PPReaderView.setOffset - animated offset dx: " + destOffsetX + ", dy: " + destOffsetY);
				offsetScroller.startScroll(startOffsetX, startOffsetY, destOffsetX, destOffsetY, duration);
				activity.setPageFlipEnabled(false);
				post(new FlingAnimator(this, overScroll));
			}
		} else if (!offset.equals(actualOffset.x, actualOffset.y)) {
			Log.d("Ralsavia", "PPReaderView.setOffset - apply new offset: mOffset: " + offset + " offset: " + actualOffset + " proposedOffset: " + vectorToOrigin);
			offset = actualOffset;
			requestLayout();
		}
		return offset;
	}

	/**
	 * Coordinates are cut down to whole pixels before the conversion. The child must be a
	 * descendant of destViewGroup.
	 */
	public PointF convertPoint(ViewGroup destViewGroup, final View absoluteChild, PointF point) {
		int tx = (int) point.x;
		int ty = (int) point.y;
		Rect r = new Rect(tx, ty, tx, ty);
		destViewGroup.offsetRectIntoDescendantCoords(absoluteChild, r);
		return new PointF(r.left, r.top);
	}

	/**
	 * Pages sit side by side from offset.x. An extra inset gap is added after every even page, so
	 * spreads are pages 2-3, 4-5 and so on, with page 1 on its own. Example: width 400, inset 10,
	 * zoom 1 puts page 2 at 410, page 3 at 810 and page 4 at 1220.
	 */
	public RectF getPageBounds(int n) {
		// return a definition of the page adjusted to the current zoom level
		final float scaledPageWidth = pageWidth * zoom;
		final float scaledPageHeight = pageHeight * zoom;
		// double pages spans add the spacing between pages when they are rendered side by side
		final float left = offset.x + ((n - 1) * scaledPageWidth) + ((pageInset)* zoom * (n/2));
		final float top = offset.y;
		return new RectF(left, top, left + scaledPageWidth, top + scaledPageHeight);
	}

	public MediaAnnotation getAnnotationAt(PointF point, PPPageView v) {
		if (v != null) {
			PointF pointInView = convertPoint(this, v, point);
			MediaAnnotation a = v.findAnnotationAt(pointInView);
			if (a != null) {
				return a;
			}
		}

		return null;
	}

	/**
	 * Searches depth first, converting the point into each child's coordinates. It tests
	 * PPPageView children against their page bounds and searches other groups, such as annotation
	 * layouts, recursively.
	 */
	public PPPageView findPageAt(ViewGroup parent, PointF point) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			PointF pointInChild = convertPoint(parent, child, point);

			if (child instanceof PPPageView) {
				PPPageView pageView = (PPPageView) child;
				if (pageView.getPageBoundsInView().contains((int) pointInChild.x, (int) pointInChild.y)) {
					return pageView;
				}
			} else if (child instanceof ViewGroup) {
				// search the child group recursively
				PPPageView pageView = findPageAt((ViewGroup) child, pointInChild);
				if (pageView != null) {
					return pageView;
				}
			}
		}

		return null;
	}

	/**
	 * Only the first call after a stop does anything. Removing any queued run before posting keeps
	 * a single refresh task in the queue; the first run comes 100 ms later.
	 */
	public synchronized void startScheduler() {
		if (schedulerStartTime == 0) {
			schedulerStartTime = System.currentTimeMillis();
			// removes scheduled runnable, if it has not been sent yet
			handler.removeCallbacks(scheduledRunnable);
			// schedule the first run
			handler.postDelayed(scheduledRunnable, 100);
		}
	}

	/**
	 * Called at the start of a gesture. It captures the finger and the offset and clears the drag
	 * locks and pinch state, so the handlers do not carry over values from the previous gesture.
	 */
	public void saveTouchStart(float x, float y) {
		touchStart.x = x;
		touchStart.y = y;

		startOffset.x = offset.x;
		startOffset.y = offset.y;

		dragLockedHorizontally = false;
		dragLockedVertically = false;

		pinchingStarted = false;
		pinchStartSpan = 0;
		pinchStartZoom = 0;
	}

	public void zoomAt(float proposedValue, PointF focus) {
		setZoom(proposedValue, focus, false, 0);
	}

	/**
	 * Zoomed in and jumping more than one page, it drops straight to zoom 1 and jumps to the page.
	 * Zoomed in and moving one page, it zooms out around a focus shifted toward that page.
	 * Example: pageWidth 400 gives a focus x of -400 for the next page and 600 for the previous
	 * one. Not zoomed, it animates the offset to the page.
	 */
	public void goToPage(int page, boolean animated) {
		Assert.assertNotNull(issue);
		activity.trackPageView(page);

		if (getZoom() > 1) {
			final int pageDiff = page - getPageNumber();

			if (Math.abs(pageDiff) > 1) {
				setZoomAtCenter(1.0f, false, 0);
				scrollTo(getOffsetForPage(page), false);
			} else {
				final int delta = pageDiff > 0 ? -(pageDiff * getPageWidth()) : -(pageDiff * (getPageWidth() + getPageWidth() / 2));
				setZoom(1.0f, new PointF(delta, getHeight() / 2), animated, 200);
			}
		} else {
			setOffset(getOffsetForPage(page), false, animated, 200);
		}
		// this is needed to force the redrawing of the whole page after the user has turned it
		invalidatePage(page);
		invalidatePage(page - 1);
		invalidatePage(page - 2);
		invalidatePage(page - 3);

		updateStrokesForPage(page);
	}

	public void scrollTo(PointF point, final boolean overScroll) {
		setOffset(point, overScroll, false, 0);
	}

	/**
	 * Resets zoom and offset and rebuilds the page views. The page to show is only recorded here;
	 * onLayout applies it once the page size is known.
	 */
	public void setIssue(Issue issue, int pageNumber) {
		Log.d("Ralsavia", "PPReaderView.setIssue - " + issue + ", pageNumber: " + pageNumber);
		this.issue = issue;
		offset = new PointF(0, 0);
		zoom = 1.0f;
		addPageViews();
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new IssueLayoutListener(this, viewTreeObserver));
		setSnapToPageOnLayout(pageNumber);
		requestLayout();
		updateStrokesForPage(pageNumber);
	}

	/**
	 * Every tool but "move" selects the pen handler and the drawer detector and is remembered as
	 * the stroke tool. The tool must have a button in toolViews.
	 */
	public void setStrokeTool(String tool) {
		dimToolButtons();
		toolViews.get(tool).setAlpha(255);
		if (tool.equalsIgnoreCase("move")) {
			currentListener = moveListener;
			currentDetector = moveDetector;
		} else {
			strokeTool = tool;
			currentListener = penListener;
			currentDetector = drawerDetector;
		}
	}

	/**
	 * Acts only while zoomed. It passes the flag to the current page and its neighbors at child
	 * indices number-2 (previous), number-1 (current) and number (next), skipping the neighbors
	 * that fall outside the issue.
	 */
	public void setAdjacentPagesSelected(boolean value) {
		if (isZoomed()) {
			PPPageView currentPage = (PPPageView) getChildAt(getPageNumber() - 1);
			if (currentPage != null) {
				currentPage.requestZoomedImage(value);
			}

			if (getPageNumber() > 1) {
				PPPageView previousPage = (PPPageView) getChildAt(getPageNumber() - 2);
				if (previousPage != null) {
					previousPage.requestZoomedImage(value);
				}
			}

			if (getPageNumber() < issue.getPageListSize()) {
				PPPageView nextPage = (PPPageView) getChildAt(getPageNumber());
				if (nextPage != null) {
					nextPage.requestZoomedImage(value);
				}
			}
		}
	}

	public PointF getPinchCenter(MotionEvent event) {
		final float x = (event.getX(0) + event.getX(1)) / 2.0f;
		final float y = (event.getY(0) + event.getY(1)) / 2.0f;
		return new PointF(x, y);
	}

	public MediaAnnotation findAnnotationAt(PointF point) {
		PPPageView pageView = findPageAt(this, point);
		return getAnnotationAt(point, pageView);
	}

	public synchronized void stopScheduler() {
		schedulerStartTime = 0;
		handler.removeCallbacks(scheduledRunnable);
	}

	/**
	 * The color must be one of the circles built by addToolButtons, because the selected circle is
	 * looked up by its int.
	 */
	public void selectStrokeColor(int color) {
		clearColorSelection();
		colorViews.get(color).setSelected(true);
		strokeColor = color;
	}

	/**
	 * The detail event is always sent. The mapped event needs at least three path segments: the
	 * first becomes the section, and the third, without ".xml", becomes the article id. Dots and
	 * spaces become underscores. A shorter or malformed URL throws, and only a warning is logged.
	 */
	public void trackArticleUrl(String url) {
		AnalyticsManager.getInstance().trackIssueDetail(issue, "article", url, null);

		Resources res = getResources();

		String eventId = res.getString(R.string.analytics_open_text_extraction_id);
		String eventCustomMapping = res.getString(R.string.analytics_open_text_extraction);

		try {
			List<String> pathSegments = Uri.parse(url).getPathSegments();

			String customMappingString = eventCustomMapping
					.replace("{section}", pathSegments.get(0).replace(".", "_").replace(" ", "_"))
					.replace("{articleId}", pathSegments.get(2).replace(".xml", "").replace(".", "_").replace(" ", "_")).replace("{pageNumber}", String.valueOf(getPageNumber()))
					.replace("{publicationId}", issue.getPublicationId().replace(".", "_").replace(" ", "_")).replace("{issueId}", issue.getIssueId().replace(".", "_").replace(" ", "_"));

			AnalyticsManager.getInstance().trackMappedEvent(eventId, customMappingString);
		} catch (Exception e) {
			Log.w("Ralsavia", String.format("PPReaderView.trackArticleUrl - malformed url. Do not track: %s", url));
		}
	}

	public void goToCurrentPage(boolean smoothScroll) {
		int pageNumber = getPageNumber();
		goToPage(pageNumber, smoothScroll);
	}

	/**
	 * Requests renders for child indices page-n through page+n-1. n is half the number of pages
	 * the PDF cache can hold at this page size, but at least 4 in landscape or 2 in portrait.
	 * Example: page 5 with n 2 renders indices 3 to 6. Indices out of range give null children,
	 * and the resulting exceptions are ignored.
	 */
	public void precacheNextPages() {
		int mPage = getPageNumber();
		int n = 0;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			n = 4;
			try {
				final PPPageView anyPage = (PPPageView) getChildAt(0);
				final PdfCache pc = PdfCache.getInstance();

				final int pageViewPixels = anyPage.getWidth() * anyPage.getHeight();
				final int pagesThatFit = pc.pagesThatFit(pageViewPixels) / 2;
				if (pagesThatFit > 4) {
					n = pagesThatFit;
				} else {
					n = 4;
				}
				Log.i("Ralsavia", "PPReaderView.precacheNextPages - n landscape: " + pagesThatFit);
			} catch (Exception e) {
			}

			Log.i("Ralsavia", "PPReaderView.precacheNextPages - Number of pages, landscape: " + n);

			for (int i = mPage - n; i < mPage + n; i++) {
				try {
					PPPageView pageView = (PPPageView) getChildAt(i);
					pageView.requestPageRender();
				} catch (Exception e) {
				}
			}
		} else {
			n = 2;
			try {
				final PPPageView anyPage = (PPPageView) getChildAt(0);
				final PdfCache pc = PdfCache.getInstance();

				final int pageViewPixels = anyPage.getWidth() * anyPage.getHeight();
				final int pagesThatFit = pc.pagesThatFit(pageViewPixels) / 2;
				if (pagesThatFit > 2) {
					n = pagesThatFit;
				} else {
					n = 2;
				}
				Log.i("Ralsavia", "PPReaderView.precacheNextPages - n portrait: " + pagesThatFit);
			} catch (Exception e) {
			}
			
			Log.i("Ralsavia", "PPReaderView.precacheNextPages - Number of pages, portrait: " + n);
			
			for (int i = mPage - n; i < mPage + n; i++) {
				try {
					PPPageView pageView = (PPPageView) getChildAt(i);
					pageView.requestPageRender();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Ignores moves that would take toolsOffset outside 0..100. The container is 100 px tall, and
	 * its top margin is the display height minus the offset. Example: a display 1920 px tall with
	 * offset 100 gives top margin 1820, so the bar is fully shown.
	 */
	public void moveTools(int offset) {
		if (toolsContainer == null || toolsOffset + offset > 100 || toolsOffset + offset < 0) {
			return;
		}

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();

		toolsOffset += offset;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 100);
		params.topMargin = height - toolsOffset;
		params.bottomMargin = params.topMargin + 100;

		toolsContainer.setLayoutParams(params);

		invalidate();
	}

	public void setToolbarVisible(boolean value) {
		activity.setReverseAnimation(value);
	}

	/**
	 * Landscape issues (ratio under 1) and any orientation other than landscape get one page
	 * across.
	 */
	public boolean isSinglePageLayout() {
		return issue.getAspectRatio() < 1.0f || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isZoomed() {
		return zoom > 1.0f;
	}

	/**
	 * True when two pages side by side are narrower than the view; example: pageWidth 530 in a
	 * 1080 view.
	 */
	public boolean isTwoPageSpread() {
		return pageWidth * 2 < getWidth();
	}

	/**
	 * Runs at most once per 200 ms. It redraws PPPageView children within five indices of the
	 * current page; a negative start is raised to 0, and the loop stops at the last child.
	 */
	public void invalidateVisiblePages() {
		long invalidationTime = System.currentTimeMillis();

		if (invalidationTime - lastInvalidateTime > 200) {
			int pageNumber = getPageNumber();
			int lastPage = pageNumber + 5;
			int firstPage = pageNumber - 5;

			for (int i = firstPage; i <= lastPage; i++) {
				if (i >= getChildCount()) {
					return;
				} else if (i < 0) {
					i = 0;
				}
				View pageView = getChildAt(i);
				if (pageView instanceof PPPageView) {
					pageView.invalidate();
				}
			}

			lastInvalidateTime = invalidationTime;
		}
	}

	public int getCurrentStrokeColor() {
		return strokeColor;
	}

	public String getCurrentStrokeTool() {
		return strokeTool;
	}

	public TouchEventHandler getDoubleFingerListener() {
		return doubleFingerListener;
	}

	public int getMaxPageHeight() {
		return (int) (pageHeight * maxZoom);
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public PointF getOffset() {
		return offset;
	}

	public float getOnTouchPinchingStartSpan() {
		return pinchStartSpan;
	}

	public float getOnTouchPinchingStartZoom() {
		return pinchStartZoom;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public int getPageInset() {
		return pageInset;
	}

	/**
	 * Probes the point at 45% of the width and half the height. In a spread this lands on the left
	 * page, so the left page counts as current. It returns 1 when there is no issue or no page
	 * contains the point.
	 */
	public int getPageNumber() {
		if (issue != null) {
			int x = (int) (getWidth() * 0.45f);
			int y = (int) (getHeight() * 0.5f);
			for (int i = 1; i <= issue.getPageListSize(); i++) {
				if (getPageBounds(i).contains(x, y)) {
					return i;
				}
			}
		}
		return 1;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public PointF getStartOffset() {
		return startOffset;
	}

	public StrokeStore getStrokePersistenceHelper() {
		return strokePersistenceHelper;
	}

	public LinearLayout getToolsContainer() {
		return toolsContainer;
	}

	public PointF getTouchStart() {
		return touchStart;
	}

	public float getZoom() {
		return zoom;
	}

	/**
	 * Runs after every touch: the periodic refresh runs only while zoomed in.
	 */
	public void updateScheduler() {
		if (isZoomed()) {
			startScheduler();
		} else {
			stopScheduler();
		}
	}

	public boolean isPinchingStarted() {
		return pinchingStarted;
	}

	public boolean isDragLockedHorizontally() {
		return dragLockedHorizontally;
	}

	public boolean isDragLockedVertically() {
		return dragLockedVertically;
	}

	public void useDoubleFingerListener() {
		currentListener = doubleFingerListener;
		currentDetector = doubleFingerDetector;
	}

	public void saveCurrentListener() {
		savedListener = currentListener;
	}

	public void restoreCurrentListener() {
		currentListener = savedListener;
	}

	public void useMoveGestureDetector() {
		currentDetector = moveDetector;
	}

	/**
	 * Back while zoomed in animates back to zoom 1 and is consumed, instead of leaving the reader.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		Log.v("Ralsavia", "PPReaderView.onKeyDown - keyCode: " + keyCode);
		final boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK && getZoom() > 1.0f) {
			setZoomAtCenter(1.0f, true, 200);
			consumed = true;
		} else {
			stopScheduler();
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Page size is computed first, because the snap offsets and child bounds depend on it.
	 * aspectRatio is height over width. Example: 1080x1800 view, inset 10, ratio 1.4 gives widths
	 * 1060 versus round(1780/1.4)=1271, so the page is 1060x1484.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (issue == null) {
			return;
		}

		final float aspectRatio = issue.getAspectRatio();
		final int availableWidth = r - l - pageInset - pageInset;
		final int availableHeight = b - t - pageInset - Math.max(pageInset, bottomBannerHeight);
		final float basePageWidth = isSinglePageLayout() ? availableWidth : availableWidth / 2;
		final float basePageHeight = Math.round(availableHeight / aspectRatio);
		final float pageSize = Math.min(basePageWidth, basePageHeight);

		pageWidth = Math.round(pageSize);
		pageHeight = Math.round(pageSize * aspectRatio);

		// maximum zoom: the issue dimension scaled by the configured density, relative to the laid out page height
		maxZoom = (issue.getDimension(true) * density) / (float) pageHeight;

		if (pendingSnapPage != -1) {
			offset = getOffsetForPage(pendingSnapPage);
			pendingSnapPage = -1;
		}

		// si venimos de un cambio de orientacion, forzar el snap despues del layout
		if (changed && pendingSnapPageOnLayoutChanged != -1) {
			offset = getOffsetForPage(pendingSnapPageOnLayoutChanged);
			pendingSnapPageOnLayoutChanged = -1;
		}

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child instanceof PPPageView) {
				PPPageView pageView = (PPPageView) child;
				RectF pageBounds = getPageBounds(i + 1);
				pageView.layout((int) pageBounds.left, (int) pageBounds.top, (int) pageBounds.right, (int) pageBounds.bottom);
			} else if (child instanceof LinearLayout) {
				LinearLayout layout = (LinearLayout) child;
				PageHolder at = (PageHolder) layout.getTag();
				PPPageView pageView = at.getPageView();
				Rect rect = pageView.annotationBounds(at.getModel());
				RectF pageBounds = getPageBounds(pageView.getPage().getNumber());
				int layoutL = rect.left + (int) pageBounds.left;
				int layoutT = rect.top + (int) pageBounds.top;
				int layoutB = rect.bottom + (int) pageBounds.top;
				int layoutR = rect.right + (int) pageBounds.left;
				layout.layout(layoutL, layoutT, layoutR, layoutB);
				WebView webView = (WebView) layout.getChildAt(0);
				if (webView != null) {
					webView.layout(0, 0, layoutR - layoutL, layoutB - layoutT);
				}
			}
		}

		if (changed && isZoomed()) {
			setAdjacentPagesSelected(false);
		}

		if (changed && !isZoomed()) {
			// precache next pages
			precacheNextPages();
		}

		refreshAnnotationLayouts();
		updateCurrentPage();
	}

	/**
	 * With no issue, events are not handled. Otherwise it returns true, so the view keeps getting
	 * the rest of each gesture. The listener runs only when the detector has not consumed the
	 * event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (issue == null) {
			return false;
		}

		// ask the gesture detector if this was an actual drag gesture
		final boolean onScrollDispatched = currentDetector.onTouchEvent(event);
		// if this was not a drag gesture, then dispatch the event to the current touch handler
		if (!onScrollDispatched) {
			currentListener.onTouchEvent(event);
		}

		updateScheduler();
		return true;
	}

	public void dimToolButtons() {
		for (ImageView tool : toolViews.values()) {
			tool.setAlpha(128);
		}
	}

	public void useDrawerGestureDetector() {
		currentDetector = drawerDetector;
	}

	/**
	 * True when the listener saved before the two-finger gesture was the drawing handler.
	 */
	public boolean isDoubleFingerListenerActive() {
		return (savedListener instanceof DrawingTouchListener);
	}

	public void resetDoubleFingerListener() {
		((DoubleFingerTouchListener) doubleFingerListener).clearStrokes();
	}

	public void setBottomBannerHeight(int bottomBannerHeight) {
		this.bottomBannerHeight = PPApplication.dpToPx(bottomBannerHeight);
	}

	/**
	 * With no tools configured, the plain PDF touch handler is used and no toolbar is built.
	 * Otherwise the buttons are built and the parent is shown, then the bar is slid fully in; this
	 * assumes the container's parent is a RelativeLayout.
	 */
	public void setDrawer(LinearLayout container) {

		AppConfiguration config = AppConfiguration.getInstance();
		String tools = config.getConfiguration("drawing-tools");

		if (tools == null || tools.equals("")) {
			currentListener = drawerListener;
		} else {

			String colors = config.getConfiguration("drawing-colors");
			if (colors == null) {
				colors = "";
			}

			toolsContainer = container;
			addToolButtons(tools, colors, toolsContainer);

			((RelativeLayout) toolsContainer.getParent()).setVisibility(VISIBLE);
			moveTools(100);
		}
	}

	public void setOnTouchDragLockedHorizontally(boolean horizontally) {
		dragLockedHorizontally = horizontally;
	}

	public void setOnTouchDragLockedVertically(boolean vertically) {
		dragLockedVertically = vertically;
	}

	public void setOnTouchPinchingStartSpan(float span) {
		pinchStartSpan = span;
	}

	public void setOnTouchPinchingStartZoom(float zoom) {
		pinchStartZoom = zoom;
	}

	public void setOnTouchPinchingStarted(boolean value) {
		pinchingStarted = value;
	}

	public void setSnapToPageOnLayout(int page) {
		pendingSnapPage = page;
	}

	public void setSnapToPageOnLayoutChanged(int page) {
		pendingSnapPageOnLayoutChanged = page;
	}

	/**
	 * Snaps a half-shown toolbar to fully shown (over 50) or hidden, then reapplies the layout
	 * with a zero move.
	 */
	public void toggleToolsOffset() {
		if (toolsOffset > 50) {
			toolsOffset = 100;
		} else {
			toolsOffset = 0;
		}
		moveTools(0);
	}

	public void resetToolsOffset() {
		toolsOffset = 0;
		moveTools(0);
	}

	public void trackZoom() {
		Resources res = getResources();

		String eventId = res.getString(R.string.analytics_zoom_reader_id);
		String eventCustomMapping = res.getString(R.string.analytics_zoom_reader);

		String customMappingString = eventCustomMapping
				.replace("{pageNumber}", String.valueOf(getPageNumber()))
				.replace("{publicationId}", issue.getPublicationId().replace(".", "_").replace(" ", "_"))
				.replace("{issueId}", issue.getIssueId().replace(".", "_").replace(" ", "_"));

		AnalyticsManager.getInstance().trackMappedEvent(eventId, customMappingString);
	}

	public void notifyReaderUpdate() {
		activity.toggleMenu();
	}

	/**
	 * Clearing lastPage first makes updateStrokesForPage report the same page again.
	 */
	public void refreshLastPage() {
		int aux = lastPage;
		lastPage = -1;
		updateStrokesForPage(aux);
	}

}
