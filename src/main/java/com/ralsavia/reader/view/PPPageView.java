/*
 * Draws one page of the document inside a reader view: the page image, the user's ink strokes, and
 * an icon over each media annotation. Each onDraw picks an image from the shared PdfCache in a set
 * order, falling back to a thumbnail and then to a blank placeholder page. It passes itself to the
 * cache as the target of asynchronous renders. Annotation rectangles from the page model are
 * mapped to view pixels, and the same mapping drives both icon placement and touch hit-testing
 * through findAnnotationAt. The icon table and three paints are static, so they are built by the
 * first instance and shared by all later ones.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.ink.Stroke;
import com.ralsavia.reader.stroke.shape.EraserPen;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.AnchorPosition;
import com.ralsavia.reader.model.cache.MediaAnnotation;
import com.ralsavia.reader.model.cache.Page;
import com.ralsavia.reader.util.AcceptAllStringFilter;
import com.ralsavia.reader.util.CachedUiAsset;
import com.ralsavia.reader.util.NonEmptyStringFilter;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.UiAsset;
import com.ralsavia.reader.util.cache2.CachedBitmap;
import com.ralsavia.reader.util.cache2.PdfCache;
import com.ralsavia.reader.util.menu.BitmapLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders a PDF page and draws the strokes and the annotation icons on it.
 */
public class PPPageView extends FrameLayout {
  /**
   * Set once by the first loadIcons call, so the icon table is filled only once per process,
   * however many page views are created.
   */
  private static Boolean       iconsLoaded         = false;

  /**
   * Shared by all instances and keyed by an annotation's caption (or media type in plist mode)
   * joined to its tag. A lookup that matches no key leaves the annotation without an icon.
   */
  private static final Map<String, UiAsset> annotationIcons   = new HashMap<String, UiAsset>();

  /**
   * Created lazily by the first constructor and reused by every page view.
   */
  private static Paint         outlinePaint;
  private static Paint         textPaint;
  private static Paint         bitmapPaint;

  private PPReaderView         readerView;

  private Page                 page                = null;
  /**
   * Drawn in list order, so later strokes paint over earlier ones. setStrokes can swap in a list
   * that the caller keeps sharing.
   */
  private List<Stroke>         strokes;

  /**
   * Reused for every stroke and reset after each one, so no transform carries over into the next
   * stroke.
   */
  private final Matrix         scaleMatrix         = new Matrix();
  private final Path           scratchPath         = new Path();
  private final Paint          strokePaint         = new Paint();

  private final Rect           viewRect            = new Rect();
  private final PointF         touchPoint          = new PointF();
  private final Rect           offsetRect          = new Rect();
  private final Paint          borderPaint         = new Paint();
  private final ShapeDrawable  placeholderDrawable = new ShapeDrawable(new RectShape());
  /**
   * A single comparator kept for sorting annotations on every draw.
   */
  private final PageIndexComparator annotationComparator = new PageIndexComparator(this);
  private MotionEvent          touchEvent;
  /**
   * Tells whether the last onDraw painted a page image rather than the blank placeholder.
   */
  private boolean              drawnBitmap         = false;

  /**
   * True only when the "from-plist" setting equals "true", ignoring case. It switches the icon
   * set, the annotation key and which overlapping annotation a touch picks.
   */
  private final boolean        fromPlist;

  public PPPageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    // FrameLayout does not call onDraw by default, and the page is painted entirely in onDraw.
    this.setWillNotDraw(false);

    String fromPlistConfig = AppConfiguration.getInstance().getConfiguration("from-plist");
    this.fromPlist = fromPlistConfig != null && fromPlistConfig.equalsIgnoreCase("true"); 
    // fromPlist must be set before this call, because loadIcons reads it to decide whether to load
    // the configured icon URLs.
    this.loadIcons(context);

    // The static paints are only initialised when missing, so later instances do not reset them.
    if (PPPageView.outlinePaint == null) {
      PPPageView.outlinePaint = new Paint();
      PPPageView.outlinePaint.setAlpha(32);
      PPPageView.outlinePaint.setColor(Color.LTGRAY);
      PPPageView.outlinePaint.setStrokeWidth(2);
      PPPageView.outlinePaint.setStyle(Paint.Style.STROKE);
    }

    if (PPPageView.textPaint == null) {
      PPPageView.textPaint = new Paint();
      PPPageView.textPaint.setColor(Color.LTGRAY);
      PPPageView.textPaint.setTextSize(14f);
      PPPageView.textPaint.setAntiAlias(true);
    }

    if (PPPageView.bitmapPaint == null) {
      PPPageView.bitmapPaint = new Paint();
      PPPageView.bitmapPaint.setAntiAlias(true);
      PPPageView.bitmapPaint.setFilterBitmap(true);
      PPPageView.bitmapPaint.setDither(true);
    }

    this.strokes = new ArrayList<Stroke>();

    String drawTools = AppConfiguration.getInstance().getConfiguration("drawing-tools");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && drawTools != null
        && drawTools != "") {
      Log.d("Ralsavia",
          String.format("Disabling hardware acceleration on view for Android Honeycomb. Running version: %d",
              Build.VERSION.SDK_INT));
    }
  }

  /**
   * A top anchor puts the icon centre half an icon plus the margin below the top edge, and a
   * bottom anchor puts it the same distance above the bottom edge. Any other anchor keeps it
   * vertically centred.
   */
  private int computeY(final Rect pageBoundsInView, final AnchorPosition anchor, final int extraYDelta, final int margin) {
    int yPos = pageBoundsInView.centerY();

    switch (anchor) {
    case TOP_RIGHT:
    case TOP:
    case TOP_LEFT:
      yPos = pageBoundsInView.top + extraYDelta + margin;
      break;
    case BOTTOM_LEFT:
    case BOTTOM:
    case BOTTOM_RIGHT:
      yPos = pageBoundsInView.bottom - extraYDelta - margin;
      break;
    default:
      break;
    }

    return yPos;
  }

  /**
   * Returns a rectangle the size of the bitmap, centred on the point chosen by computeX and
   * computeY. Example: bitmap 40 wide, bounds 100..300, anchor LEFT, margin 10 px gives x = 100 +
   * 20 + 10 = 130 and a rectangle from 110 to 150.
   */
  private Rect computeBitmapBounds(final Bitmap bmp, final Rect annotationBounds, final AnchorPosition aAnchor) {
    int xDelta = bmp.getWidth() / 2;
    int yDelta = bmp.getHeight() / 2;

    final int margin = PPApplication.dpToPx(5);

    int x = this.computeX(annotationBounds, aAnchor, xDelta, margin);
    int y = this.computeY(annotationBounds, aAnchor, yDelta, margin);

    Point middle = new Point(x, y);

    // Odd bitmap sizes lose one pixel here, because the half sizes were rounded down by integer
    // division.
    return new Rect(middle.x - xDelta, middle.y - yDelta, middle.x + xDelta, middle.y + yDelta);
  }

  /**
   * Returns null when nothing was hit. Otherwise it sorts the candidate list in place and takes
   * its last element.
   */
  private MediaAnnotation pickAnnotation(final ArrayList<MediaAnnotation> matching) {
    MediaAnnotation picked;

    if (matching.size() == 0) {
      picked = null;
    } else {
      // order by page index
      Collections.sort(matching, new PageIndexComparator(this));

      // returns the highest of the stack
      picked = matching.get(matching.size() - 1);
      // In plist mode the first element after sorting wins instead of the last.
      if (fromPlist) {
        picked = matching.get(0);
      }
    }

    return picked;
  }

  /**
   * Fills the static icon table once. Each entry holds a bitmap source, a size, a colour, and a
   * filter that the annotation URL must pass before the icon is drawn.
   */
  private void loadIcons(final Context context) {
    synchronized (this) {
      if (!PPPageView.iconsLoaded) {
        PPPageView.iconsLoaded = true;
        BitmapLoader bitmapLoader = new BitmapLoader(context.getResources());
        int screenWidth = PPApplication.getSmallestScreenWidth();
        
        // icon size is 4.5% of the screen width
        int iconSize = (int) (screenWidth * 4.5F / 100);

        AcceptAllStringFilter acceptAllFilter = new AcceptAllStringFilter();

        annotationIcons.put("gallery", new UiAsset("gallery-icon", bitmapLoader, iconSize, Color.MAGENTA,
            acceptAllFilter));
        annotationIcons.put("video", new UiAsset("video-icon", bitmapLoader, iconSize, Color.RED, acceptAllFilter));
        // The url and alt icons use a non-empty filter, whereas the others accept any URL.
        annotationIcons.put("url", new UiAsset("url-icon", bitmapLoader, iconSize, Color.BLUE,
            new NonEmptyStringFilter()));
        annotationIcons.put("alt", new UiAsset("alt-icon", bitmapLoader, iconSize, Color.YELLOW,
            new NonEmptyStringFilter()));
        annotationIcons.put("audio", new UiAsset("audio-icon", bitmapLoader, iconSize, Color.RED,
            acceptAllFilter));

        annotationIcons.put("miniappdraganddrop", new UiAsset("miniapp-icon-draganddrop", bitmapLoader, iconSize,
            Color.CYAN, acceptAllFilter));
        annotationIcons.put("miniappdraw", new UiAsset("miniapp-icon-draw", bitmapLoader, iconSize, Color.CYAN,
            acceptAllFilter));
        annotationIcons.put("miniappgeneric", new UiAsset("miniapp-icon-generic", bitmapLoader, iconSize, Color.CYAN,
            acceptAllFilter));
        annotationIcons.put("miniappmatching", new UiAsset("miniapp-icon-matching", bitmapLoader, iconSize, Color.CYAN,
            acceptAllFilter));
        annotationIcons.put("miniapppuzzle", new UiAsset("miniapp-icon-puzzle", bitmapLoader, iconSize, Color.CYAN,
            acceptAllFilter));
        
        // In plist mode the gallery, video, url and alt entries are replaced by assets built from
        // URLs in the configuration. The five miniapp entries stay as loaded above.
        if(this.fromPlist) {
          AppConfiguration conf = AppConfiguration.getInstance();
          String galleryUrl = conf.getConfiguration("embedded-gallery-icon-url");
          String videoUrl = conf.getConfiguration("embedded-video-icon-url");
          String urlIcon = conf.getConfiguration("embedded-url-icon-url");
          String altIcon = conf.getConfiguration("embedded-alt-icon-url");
          
          annotationIcons.put("gallery", new CachedUiAsset(galleryUrl, bitmapLoader, iconSize, Color.MAGENTA,
              acceptAllFilter));
          annotationIcons.put("video", new CachedUiAsset(videoUrl, bitmapLoader, iconSize, Color.RED,
                  acceptAllFilter));
          annotationIcons.put("url", new CachedUiAsset(urlIcon, bitmapLoader, iconSize, Color.BLUE,
                  new NonEmptyStringFilter()));
          annotationIcons.put("alt", new CachedUiAsset(altIcon, bitmapLoader, iconSize, Color.YELLOW,
                  new NonEmptyStringFilter()));
        }
      }
    }
  }

  /**
   * Draws the bitmap at its own pixel size with its top-left corner at bounds.left and bounds.top.
   * A null or recycled bitmap draws nothing.
   */
  private void drawBitmapAt(final Bitmap bmp, final Canvas canvas, final Rect bounds, final boolean enableRendering) {
    if (bmp != null) {
      try {
        Rect bmpSrc = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        if (!bmp.isRecycled()) {
          Rect bmpDest = bounds;
          // This resizes the caller's Rect in place, so after the call its right and bottom edges
          // match the bitmap.
          bmpDest.right = bounds.left + bmp.getWidth();
          bmpDest.bottom = bounds.top + bmp.getHeight();
          canvas.drawBitmap(bmp, bmpSrc, bmpDest, enableRendering ? PPPageView.bitmapPaint : null);
        }
      } catch (RuntimeException e) {
        Log.e("Ralsavia", "PPPageView.drawBitmaps - RuntimeException", e);
      }
    }
  }

  /**
   * The order argument is used as the colour of the debug placeholder. A disabled annotation gets
   * only that placeholder and no icon.
   */
  private void drawAnnotationBitmap(final Canvas canvas, final Bitmap bitmap, final boolean debuggable,
      final MediaAnnotation annotation, final int anOrder, final boolean enableRendering) {
    Rect annotationBounds = this.annotationBounds(annotation);

    if (debuggable) {
      this.drawPlaceholder(canvas, annotationBounds, anOrder, enableRendering);
    }

    if (annotation.isEnabled()) {
      // The annotation's kind is used as the anchor that places the icon inside the annotation
      // rectangle.
      Rect bmpBounds = computeBitmapBounds(bitmap, annotationBounds, annotation.getKind());
      drawBitmap(bitmap, canvas, bmpBounds, true);
    }
  }

  /**
   * Uses scaleMatrix as it stands when called, so the caller must set the zoom first.
   */
  private void drawPathColored(final Canvas canvas, final Path aPath, final int anInt) {
    this.scratchPath.reset();
    this.strokePaint.setColor(anInt);
    this.scratchPath.set(aPath);
    this.scratchPath.transform(this.scaleMatrix);
    canvas.drawPath(this.scratchPath, this.strokePaint);
  }

  /**
   * Paints a white page with an outline and a centred message showing the page number.
   */
  private void drawBlankPage(final Canvas canvas, final Rect pageBoundsInView) {
    ShapeDrawable blankDrawable = new ShapeDrawable(new RectShape());
    blankDrawable.getPaint().setColor(Color.WHITE);
    blankDrawable.setBounds(pageBoundsInView);
    blankDrawable.draw(canvas);
    canvas.drawRect(pageBoundsInView, PPPageView.outlinePaint);
    
    // The "offline" message is chosen only when there is no network and the page is not in the
    // cache.
    int textResourceId = PPApplication.getInstance().isNetworkConnected()
                         || PdfCache.getInstance().isPageCached(this.page)
                                                                           ? R.string.reader_blankPage
                                                                           : R.string.reader_blankPageWhileOffline;
    final String blankText = String.format(this.getContext().getString(textResourceId),
                                           getPage().getNumber());
    
    // text size comes from the dimension resources
    int textSize = getResources().getDimensionPixelSize(R.dimen.blankPageTextSize);
    PPPageView.textPaint.setTextSize(textSize);

    // The text is centred horizontally by its measured width. Its baseline sits on the vertical
    // centre line, so the glyphs appear slightly above the centre.
    canvas.drawText(blankText, 
                    pageBoundsInView.left + (pageBoundsInView.width() - (int) PPPageView.textPaint.measureText(blankText)) / 2,
                    pageBoundsInView.centerY(),
                    PPPageView.textPaint);
  }

  /**
   * Fills the bounds with a faint tint in the given colour, plus an optional border.
   */
  private void drawPlaceholder(final Canvas canvas, final Rect bounds, final int anOrder, final boolean outline) {
    this.placeholderDrawable.setAlpha(32);
    this.placeholderDrawable.getPaint().setColor(anOrder);
    this.placeholderDrawable.setBounds(bounds);
    this.placeholderDrawable.draw(canvas);

    if (outline) {
      this.borderPaint.setAlpha(128);
      this.borderPaint.setColor(anOrder);
      this.borderPaint.setStrokeWidth(2);
      this.borderPaint.setStyle(Paint.Style.STROKE);
      canvas.drawRect(bounds, this.borderPaint);
    }
  }

  /**
   * Scales every stroke path and stroke width by one zoom factor before drawing. In debug builds
   * it also fills the first two outline paths of each stroke in red and green.
   */
  private void drawStrokes(final Canvas canvas, final boolean debuggable) {
    boolean singlePage = this.readerView.isSinglePageLayout();

    // Example: heightPixels 1242 gives 1280. A page width of 640 then gives scalingX 0.5, so in a
    // multi-page layout a reader zoom of 2 becomes 1.
    int realHeight = getResources().getDisplayMetrics().heightPixels + 38;
    float scalingX = (float) this.readerView.getPageWidth() / (float) realHeight;
    float zoom = singlePage ? this.readerView.getZoom() : this.readerView.getZoom() * scalingX;
    for (int i = 0; i < this.strokes.size(); i++) {
      Stroke s = this.strokes.get(i);
      Path scratch = s.getPath();

      // strokes without a path are skipped
      if (scratch != null) {
        Paint strokePaint = s.getPaint();

        // The width is scaled too, so lines keep the same thickness relative to the page at every
        // zoom.
        strokePaint.setStrokeWidth((float) (s.getWidth() * zoom));

        this.scratchPath.set(scratch);
        this.scaleMatrix.setScale(zoom, zoom);
        this.scratchPath.transform(this.scaleMatrix);
        canvas.drawPath(this.scratchPath, strokePaint);

        if (debuggable) {
          List<Path> outPaths = s.getOutline();
          this.strokePaint.setStyle(Paint.Style.FILL);
          // These calls run before scaleMatrix is reset, so the outlines get the same zoom as the
          // stroke. The outline list must hold at least two paths.
          this.drawPathColored(canvas, outPaths.get(0), Color.RED);
          this.drawPathColored(canvas, outPaths.get(1), Color.GREEN);
        }

        this.scratchPath.reset();
        this.scaleMatrix.reset();
      }
    } // for
  }

  /**
   * A right anchor puts the icon centre half an icon plus the margin inside the right edge, and a
   * left anchor does the same from the left edge. TOP, BOTTOM and other anchors keep it
   * horizontally centred.
   */
  private int computeX(final Rect pageBoundsInView, final AnchorPosition anchor, final int extraXDelta,
      final int margin) {
    int xPos = pageBoundsInView.centerX();

    switch (anchor) {
    case TOP_RIGHT:
    case BOTTOM_RIGHT:
    case RIGHT:
      xPos = pageBoundsInView.right - extraXDelta - margin;
      break;
    case TOP_LEFT:
    case BOTTOM_LEFT:
    case LEFT:
      xPos = pageBoundsInView.left + extraXDelta + margin;
      break;
    default:
      break;
    }

    return xPos;
  }

  /**
   * Scales the whole bitmap into bounds. Unlike drawBitmapAt, it does not change bounds. A
   * recycled bitmap is skipped, and runtime drawing errors are logged rather than thrown.
   */
  private void drawBitmap(final Bitmap bmp, final Canvas canvas, final Rect bounds, final boolean enableRendering) {
    try {
      if (!bmp.isRecycled()) {
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), bounds,
            enableRendering ? PPPageView.bitmapPaint : null);
      }
    } catch (RuntimeException e) {
      Log.e("Ralsavia", "PPPageView.drawBitmap - RuntimeException", e);
    }
  }

  /**
   * Maps an annotation rectangle from page coordinates to view pixels. Example: page 0..1000 wide,
   * view 0..500 gives sx = 0.5, so a raw left edge of 200 becomes 100.
   */
  public Rect annotationBounds(final MediaAnnotation annotation) {
    Rect pageBounds = this.page.getBounds();
    Rect pageViewBounds = this.getPageBoundsInView();
    Rect rawBounds = annotation.getBounds();

    float sx = (float) pageViewBounds.width() / pageBounds.width();
    float sy = (float) pageViewBounds.height() / pageBounds.height();

    int realLeft = (int) (pageViewBounds.left + (rawBounds.left - pageBounds.left) * sx);
    int realTop = (int) (pageViewBounds.top + (rawBounds.top - pageBounds.top) * sy);
    // The right and bottom edges are measured back from the page's right and bottom edges, so an
    // annotation touching the page edge lands exactly on the view edge.
    int realRight = (int) (pageViewBounds.right + (rawBounds.right - pageBounds.right) * sx);
    int realBottom = (int) (pageViewBounds.bottom + (rawBounds.bottom - pageBounds.bottom) * sy);

    // gallery and video annotations get an enlarged hit area
    String caption = annotation.getCaption();
    boolean isGallery = (annotation.getUrl() != null && PPUtilities.isGalleryUrl(annotation.getUrl()))
                            || (caption != null && caption.contains("gallery"));
    boolean isVideo = (annotation.getUrl() != null && PPUtilities.isVideoUrl(annotation.getUrl()))
        || (caption != null && caption.contains("video"));
    
    if(isGallery || isVideo) {
      // hit area is at least 44dp in each direction
      int minReqDimension = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics() );
      
      int width = realRight - realLeft;
      if(width < minReqDimension) {
        // The growth is split between both sides. A width of 30 against a 44 px minimum gives a
        // delta of 7 and a width of 44, while a width of 31 gives a delta of 6 and a width of 43.
        int deltaX = (minReqDimension - width) / 2;
        realLeft -= deltaX;
        realRight += deltaX;
      }

      int height = realBottom - realTop;
      if(height < minReqDimension) {
        int deltaY = (minReqDimension - height) / 2;
        realTop -= deltaY;
        realBottom += deltaY;
      }
    }

    return new Rect(realLeft, realTop, realRight, realBottom);
  }

  /**
   * Used for touch hit-testing. Every annotation whose mapped rectangle contains the point is a
   * candidate, and pickAnnotation chooses among them. Without a page, the result is null.
   */
  public MediaAnnotation findAnnotationAt(final PointF touchPointIn) {
    final ArrayList<MediaAnnotation> candidates = new ArrayList<MediaAnnotation>();

    if (this.page != null) {
      for (final MediaAnnotation a : this.page.regions) {
        Rect pageRect = this.annotationBounds(a);
        // Coordinates are truncated to whole pixels before the containment test.
        if (pageRect.contains((int) touchPointIn.x, (int) touchPointIn.y)) {
          candidates.add(a);
        }
      } // for
    } // if

    return this.pickAnnotation(candidates);
  }

  public void addStroke(final Stroke stroke) {
    this.strokes.add(stroke);
  }

  /**
   * Removes every non-eraser stroke that the eraser intersects. Eraser strokes already in the list
   * are kept.
   */
  public void eraseStrokes(final EraserPen anEraserStroke) {
    List<Stroke> toBeRemoved = new ArrayList<Stroke>();

    for (int i = 0; i < this.strokes.size(); i++) {
      Stroke s = this.strokes.get(i);
      if (!(s instanceof EraserPen) && (anEraserStroke.intersects(s))) {
        toBeRemoved.add(s);
      }
    }

    // Removal happens in a second pass, so the index loop above never runs over a list that is
    // changing.
    for (int i = 0; i < toBeRemoved.size(); i++) {
      this.strokes.remove(toBeRemoved.get(i));
    }
  }

  /**
   * Asks the cache for a high-resolution render of the visible region of the page. When the view
   * is off screen, it drops the large bitmaps of this page instead. With enforceRequest set,
   * nothing is requested if that region is already cached.
   */
  public void requestZoomedImage(final boolean enforceRequest) {
    if (!getGlobalVisibleRect(new Rect())) {
      Log.d("Ralsavia", "PPPageView.getZoomedImage - skipping page " + this.page.getNumber());
      PdfCache.getInstance().removeLargeBitmapsForPage(this.page.getNumber());
    } else {

      if (enforceRequest) {
        PPReaderView view = (PPReaderView) getParent();
        final Rect pageBoundsInView = getPageBoundsInView();

        RectF pageBounds = view.getPageBounds(this.page.getNumber());
        // The offset is how far the page has scrolled past the left and top edges of the reader. A
        // page that has not scrolled past an edge gives 0 for that edge.
        float x = pageBounds.left < 0 ? -pageBounds.left : 0;
        float y = pageBounds.top < 0 ? -pageBounds.top : 0;
        PointF touchPoint = new PointF(x, y);

        CachedBitmap zoomedPageBitmap = PdfCache.getInstance().findCachedPageBitmap(
            page, pageBoundsInView.height(), pageBoundsInView.width(), touchPoint);

        if (zoomedPageBitmap != null) {
          return;
        }
      }

      PPReaderView view = (PPReaderView) getParent();
      RectF pageBounds = view.getPageBounds(this.page.getNumber());
      Rect pageRect = getPageBoundsInView();

      float x = pageBounds.left < 0 ? -pageBounds.left : 0;
      float y = pageBounds.top < 0 ? -pageBounds.top : 0;

      // Example: page height 2000, inset 10, reader height 800 and y 1300 give 2100 > 2020, so
      // nothing is requested.
      if (view.getHeight() + y > (pageRect.height() + view.getPageInset() * 2) && y > 0) {
        // the requested region lies outside of the page, so it is not requested
        Log.d("Ralsavia", "PPPageView.getZoomedImage - Outside of bounds request - y: " + y + " readerheight: "
            + view.getHeight() + " pageHeight: " + pageRect.height());
        Log.d("Ralsavia", "PPPageView.getZoomedImage - Outside of bounds request - page height: "
            + view.getPageHeight());
      } else {
        PointF touchPoint = new PointF(x, y);
        // This view is passed as the render target, so the cache can refresh it when the region is
        // ready.
        PdfCache.getInstance().requestPageRegion(this, this.page, touchPoint, pageRect.height(), pageRect.width());
      }
    }
  }

  public boolean isBitmapDrawn() {
    return drawnBitmap;
  }

  /**
   * Skips invalidation when no part of the view is on screen, which avoids redrawing hidden pages.
   */
  public void invalidateIfVisible() {
    boolean visible = getGlobalVisibleRect(new Rect());
    Log.d("Ralsavia", "PPPageView.invalidateIfNeeded - " + this.page.getNumber() + " - "
        + (visible ? "needed" : "not needed"));
    if (visible) {
      this.invalidate();
    }
  }

  public void removeStroke(final Stroke stroke) {
    this.strokes.remove(stroke);
  }

  /**
   * Requests a full page render at the reader's current page height, with this view as the target.
   */
  public void requestPageRender() {
    PPReaderView view = (PPReaderView) getParent();
    int pageHeight = view.getPageHeight();

    PdfCache.getInstance().getCachedBitmapOrAsyncRender(this, this.page, pageHeight, true);
  }

  public void clearTouchEvent() {
    this.touchEvent = null;
  }

  /**
   * Removes and returns the most recent stroke, or null when there are none.
   */
  public Stroke popStroke() {
    Stroke stroke = null;

    if (!this.strokes.isEmpty()) {
      stroke = this.strokes.remove(this.strokes.size() - 1);
    }
    return stroke;
  }

  public ArrayList<MediaAnnotation> getAnnotations() {
    return this.page.getRegions();
  }
  
  public ArrayList<MediaAnnotation> getAnnotationsLayer() {
    return this.page.getLayers();
  }

  public Page getPage() {
    return this.page;
  }

  /**
   * The page area is the view minus its padding. Example: width 600 with 20 px padding on each
   * side gives 20..580.
   */
  public Rect getPageBoundsInView() {
    int width = this.getWidth();
    int height = this.getHeight();

    int left = this.getPaddingLeft();
    int top = this.getPaddingTop();
    int right = this.getPaddingRight();
    int bottom = this.getPaddingBottom();

    return new Rect(left, top, width - right, height - bottom);
  }

  /**
   * Returns the live list, so changes made by the caller show up on the next draw.
   */
  public List<Stroke> getStrokes() {
    return strokes;
  }

  @Override
  public void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    // The loading indicator is not updated on releases whose version starts with "2.".
    if (!Build.VERSION.RELEASE.startsWith("2.")) {
      PPPdfReaderActivity.getInstance().updateLoadingIndicator();
    }

    if (this.page != null) {
      if (this.readerView == null) {
        this.readerView = (PPReaderView) this.getParent();
      }

      this.viewRect.set(0, 0, 0, 0);
      // Nothing is drawn unless part of the view is on screen, so off-screen pages do no cache
      // work.
      if (getGlobalVisibleRect(this.viewRect)) {
        boolean debuggable = PPApplication.getInstance().isDebuggable();

        Bitmap originalBitmap = null;
        Bitmap zoomedPageBitmap = null;

        int pageHeight = this.readerView.getPageHeight();
        int maxPageHeight = this.readerView.getMaxPageHeight();

        this.readerView.precacheNextPages();

        final Rect pageBoundsInView = this.getPageBoundsInView();

        // A view no taller than the normal page height counts as unzoomed, so the full-page branch
        // below is taken.
        if (pageBoundsInView.height() <= pageHeight) {
          maxPageHeight = pageHeight;
        }

        if (pageHeight == maxPageHeight) {
          // render the whole page or take it from the cache
          zoomedPageBitmap = PdfCache.getInstance().getCachedBitmapOrAsyncRender(this, this.page, maxPageHeight,
              pageHeight == maxPageHeight);

          // fall back to a previously cached page bitmap
          if (zoomedPageBitmap == null) {
            zoomedPageBitmap = PdfCache.getInstance().getCachedBitmapForPage(this.page);
          }

        } else {
          // zoomed view: the whole page is drawn first and the
          // visible region on top of it
          originalBitmap = PdfCache.getInstance().getCachedBitmapOrAsyncRender(null, this.page, pageHeight, true);

          // We've not been provided with a usable original bitmap?
          if (originalBitmap == null) {
            // We might have a previously rendered one
            originalBitmap = PdfCache.getInstance().getCachedBitmapForPage(this.page);
          }

          // The visible region is looked up by the same scroll offset that requestZoomedImage uses
          // to request it.
          RectF pageBounds = this.readerView.getPageBounds(this.page.getNumber());
          float x = pageBounds.left < 0 ? -pageBounds.left : 0;
          float y = pageBounds.top < 0 ? -pageBounds.top : 0;

          this.touchPoint.set(x, y);
          CachedBitmap zoomedBmp = PdfCache.getInstance().findCachedPageBitmap(this.page, pageBoundsInView.height(),
              pageBoundsInView.width(), this.touchPoint);

          if (zoomedBmp != null) {
            zoomedPageBitmap = zoomedBmp.getBitmap();
          }
        }

        // no page bitmap available: fall back to the thumbnail
        if (((zoomedPageBitmap == null) && (pageHeight == maxPageHeight))
            || ((originalBitmap == null) && (zoomedPageBitmap == null) && (pageHeight != maxPageHeight))) {
          originalBitmap = PdfCache.getInstance().getThumbnail(this, this.page.getNumber());
          if (originalBitmap == null) {
            // With no image at all, the blank page is shown, and strokes and annotations are not
            // drawn.
            this.drawnBitmap = false;
            this.drawBlankPage(canvas, pageBoundsInView);
            return;
          }
        }

        this.drawnBitmap = true;

        if (pageHeight == maxPageHeight) {
          // paint the bitmap we've retrieved from cache
          Bitmap imgToDraw = zoomedPageBitmap != null ? zoomedPageBitmap : originalBitmap;
          
          Log.d("Ralsavia", "PPPageView.onDraw - drawing page " + this.page.getNumber() + " " + imgToDraw.getWidth() + "x" + imgToDraw.getHeight());
          this.drawBitmap(imgToDraw, canvas, pageBoundsInView, true);
        } else {
          // paint the whole page first
          if (originalBitmap != null) {
            this.drawBitmap(originalBitmap, canvas, pageBoundsInView, true);
          }

          // now we paint on top the bitmap retrieved from cache
          // with the correct region, if available
          if (zoomedPageBitmap != null) {
            RectF pageBounds = this.readerView.getPageBounds(this.page.getNumber());
            float x = pageBounds.left < 0 ? -pageBounds.left : 0;
            float y = pageBounds.top < 0 ? -pageBounds.top : 0;

            // The region bitmap is placed at the scroll offset at its own size, over the scaled
            // base page.
            pageBoundsInView.left = (int) x;
            pageBoundsInView.top = (int) y;
            this.drawBitmapAt(zoomedPageBitmap, canvas, pageBoundsInView, true);
          } else {
            // use any cached region of the page; its name ends
            // with the x and y offsets of the region
            CachedBitmap bmp = PdfCache.getInstance().findCachedPageBitmap(this.page, pageBoundsInView.height(),
                pageBoundsInView.width(), null);

            if (bmp != null && bmp.getBitmap() != null) {
              zoomedPageBitmap = bmp.getBitmap();
              // Needs a name with at least two slash-separated parts, and both last parts must
              // parse as numbers. Otherwise the parse throws.
              String[] nameBits = bmp.getName().split("/");
              String tmpX = nameBits[nameBits.length - 2];
              String tmpY = nameBits[nameBits.length - 1];
              int x = (int) Float.parseFloat(tmpX);
              int y = (int) Float.parseFloat(tmpY);
              // Only the left and top edges matter here, because drawBitmapAt resets the right and
              // bottom edges to the bitmap's size.
              this.offsetRect.set(x, y, pageBoundsInView.right, pageBoundsInView.bottom);
              this.drawBitmapAt(zoomedPageBitmap, canvas, this.offsetRect, true);
            }
          }

        }

        if (debuggable) {
          this.drawPlaceholder(canvas, pageBoundsInView, Color.BLUE, true);
        }

        if (!Build.VERSION.RELEASE.startsWith("2.")) {
          PPPdfReaderActivity.getInstance().updateLoadingIndicator();
        }

        this.drawStrokes(canvas, debuggable);

        // draw annotations
        ArrayList<MediaAnnotation> annotations = this.getAnnotations();
        // order by page index
        Collections.sort(annotations, this.annotationComparator);
        for (MediaAnnotation annotation : annotations) {
          String url = annotation.getUrl();
          String caption = annotation.getCaption();
          if (this.fromPlist) {
            caption = annotation.getMediaType();
          }
          String captionKey = caption + annotation.getTag();
          UiAsset anUiAsset = PPPageView.annotationIcons.get(captionKey);

          boolean drawAnnotation = false;
          if (anUiAsset != null) {
            try {
              // An icon is drawn only when its bitmap exists, the annotation has a URL, and the
              // asset's filter accepts that URL. Any exception is logged, and the annotation is
              // then skipped.
              drawAnnotation = (anUiAsset.getBitmap() != null) && (url != null) && anUiAsset.isAccepted(url);
            } catch (Exception e) {
              String annotationError = "Exception trying to draw the annotation :" + url;
              Log.w("Ralsavia", "PPPageView.onDraw -  " + annotationError, e);
            }
          }

          if (drawAnnotation) {
            // Passing false turns off the debug placeholder's border for annotations that have an
            // icon.
            this.drawAnnotationBitmap(canvas, anUiAsset.getBitmap(), debuggable, annotation, anUiAsset.getOrder(),
                false);
          } else if (debuggable) {
            Rect annotationBounds = this.annotationBounds(annotation);
            this.drawPlaceholder(canvas, annotationBounds, Color.GREEN, true);
          }
        } // for
      } // if
    } // if
  } // onDraw

  /**
   * No redraw is triggered here, so callers must invalidate the view themselves.
   */
  public void setPage(final Page aPage) {
    this.page = aPage;
  }

  /**
   * Keeps the given list itself, so later edits to it by either side are shared.
   */
  public void setStrokes(final List<Stroke> aStrokes) {
    this.strokes = aStrokes;
  }
}
