/*
 * Overlay that shows a 360-degree sequence of frame images. Horizontal drags change the frame
 * index, and taps toggle the playing flag through the gesture listener. Each onMessage call loads
 * the asset for the current frame into an ImageSwitcher with short fades. Assets are filtered by a
 * landscape flag equal to isForward(), indexed by the data's frame index and loaded through
 * PageBitmapLoader, and SetImageRunnable passes them to the UI thread. The switcher is added on
 * attach; on detach it is removed and the last bitmap is recycled.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.view.ImageViewFactory;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.ContentFormat;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.ThreeSixtyOverlayData;
import com.ralsavia.reader.util.PageBitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

import java.util.ArrayList;
import java.util.List;

public class ThreesixtyOverlayView extends OverlayView {
    private final ThreeSixtyOverlayData threesixtyOverlayData;
    /**
     * Makes onMessage send the analytics event at most once per view; startDrag sends its own
     * event on every touch-down.
     */
    private boolean analyticsSent = false;
    /**
     * Touch-down position and frame index at the start of a drag; drag measures its offsets from
     * these.
     */
    private PointF dragStart;
    private int dragStartFrame;
    /**
     * Last loaded frame, package-private so SetImageRunnable can read it; recycled and cleared on
     * detach.
     */
    Bitmap frameBitmap;
    private final ImageSwitcher switcher;
    /**
     * URI of the frame now shown; onMessage skips reloading while it matches. Detach clears it, so
     * a reattached view loads again.
     */
    private Uri currentUri;
    private final PageBitmapLoader imageLoader;
    /**
     * Created only when swipe is enabled, which is also the only case where
     * ThreesixtyTouchListener, its user, is installed.
     */
    GestureDetector gestureDetector;

    public ThreesixtyOverlayView(Context context,
                                 ThreeSixtyOverlayData overlayData,
                                 boolean landscapeOrientation,
                                 float fontRatio,
                                 FolioHost issueHost,
                                 PPScrollView scrollView,
                                 PPFolioViewPager pager) {
        super(context, overlayData, landscapeOrientation, fontRatio, issueHost, scrollView, pager);
        imageLoader = new PageBitmapLoader(folioView);
        threesixtyOverlayData = overlayData;
        init();
        if (overlayData.isSwipeEnabled()) {
            setupTouch();
            ignoreInPager = true;
        }

        // create image switcher
        switcher = new ImageSwitcher(getContext());
        switcher.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        switcher.setFactory(new ImageViewFactory(context));

        // animate: fast fade-in with no delay, slower fade-out:
        Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // The fade-in lasts 100 ms with no start offset and the fade-out 200 ms, overriding the
        // durations from the animation resources.
        in.setDuration(100);
        in.setStartOffset(0);
        out.setDuration(200);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);

        if (PPApplication.enabled) {
            debugColor = Color.argb(90, 255, 0x00FF, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Added here and removed on detach, so a view that is detached and attached again gets the
        // switcher back.
        addView(switcher);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeView(switcher);
        // Clearing each child ImageView's drawable first ensures no visible view still draws the
        // bitmap once it is recycled.
        if (frameBitmap != null) {
            for (int i = 0; i < switcher.getChildCount(); i++) {
                ((ImageView) switcher.getChildAt(i)).setImageDrawable(null);
            }
            currentUri = null;
            frameBitmap.recycle();
            frameBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    private void init() {
    }

    private void setupTouch() {
        // Taps reach ThreesixtyGestureListener through this detector; it toggles playing when
        // tapping is enabled.
        gestureDetector = new GestureDetector(new ThreesixtyGestureListener(this));

        // The touch listener handles drag events itself and then passes every event to
        // gestureDetector.
        setOnTouchListener(new ThreesixtyTouchListener(this));

        // remove default click listener...
        setOnClickListener(null);
    }

    /**
     * Records the drag origin and the frame index, and stops automatic playing; every touch-down
     * with swipe enabled also sends a threesixty analytics event.
     */
    void startDrag(MotionEvent event) {
        if (threesixtyOverlayData.isSwipeEnabled()) {
            dragStart = new PointF(event.getX(), event.getY());
            dragStartFrame = threesixtyOverlayData.getFrameIndex();
            AnalyticsManager.getInstance().trackIssueDetail(threesixtyOverlayData.getFolio().getLoader(), "threesixty", null, threesixtyOverlayData.getId());
            threesixtyOverlayData.setPlaying(false);
        }
    }

    final void drag(MotionEvent event) {
        if (threesixtyOverlayData.isSwipeEnabled()) {
            // Guards against dividing by a frame count of zero and against a view that is not yet
            // laid out.
            if (threesixtyOverlayData.getFrameCount() > 0 && getWidth() > 0) {
                // The frame moves by one for every (width / frameCount * 0.8) pixels of horizontal
                // drag from the start point. For example, width 800 with 40 frames gives 20 * 0.8
                // = 16 px, so a 48 px drag right from frame 5 gives (int) (3 + 5) = 8. A leftward
                // drag gives lower or negative values, which are not clamped here.
                int currentFrame = (int) ((event.getX() - dragStart.x) / (getWidth() / threesixtyOverlayData.getFrameCount() * 0.8) + dragStartFrame);

                // only set the frame if it changed
                if (threesixtyOverlayData.getFrameIndex() != currentFrame) {
                    threesixtyOverlayData.setFrameIndex(currentFrame);
                }
            }
        }
    }

    void onTouchEnd(MotionEvent event) {
        if (threesixtyOverlayData.isSwipeEnabled()) {
        }
    }

    /**
     * Loads the frame at the view's current size through the page bitmap loader. If a bitmap that
     * is not recycled results, it is posted to the switcher on the UI thread. frameBitmap is
     * assigned before posting, so even a null result replaces the previous reference.
     */
    private void loadFrame(ImageSwitcher switcher, Uri uri, ContentFormat type) {
        frameBitmap = imageLoader.getOrLoadBitmap(uri.toString(),
                threesixtyOverlayData.getContentStack().getId(), type, getWidth(),
                getHeight(), false, true);
        if (frameBitmap != null && switcher != null) {
            // A recycled bitmap cannot be drawn, so nothing is posted in that case.
            if (!frameBitmap.isRecycled()) {
                ((Activity) getContext()).runOnUiThread(new SetImageRunnable(this, switcher));
            }
        }
    }

    /**
     * Picks the asset for the current frame index from the orientation-filtered list and loads it
     * only when its URI differs from the one shown. For example, with frame index 3 the fourth
     * matching asset is used; if its URI equals currentUri, nothing is loaded.
     */
    @Override
    protected void onMessage(String message) {
        super.onMessage(message);

        if (threesixtyOverlayData.getFrameCount() > 0) {
            int currentFrame = threesixtyOverlayData.getFrameIndex();

            // The filtered list is rebuilt on every call, even when the frame has not changed.
            List<OverlayAsset> filteredAssets = filterAssets(overlayData.getOverlayAssets(), isForward());
            OverlayAsset asset = filteredAssets.get(currentFrame);
            if (currentUri == null || !asset.getUri().equals(currentUri)) {
                // Only the first frame load in this view's lifetime sends the analytics event.
                if (!analyticsSent) {
                    AnalyticsManager.getInstance().trackIssueDetail(threesixtyOverlayData.getFolio().getLoader(), "threesixty", null, threesixtyOverlayData.getId());
                    analyticsSent = true;
                }
                // currentUri is updated before loading, so the same URI is not requested again on
                // the next message even if this load yields no bitmap.
                currentUri = asset.getUri();
                loadFrame(switcher, currentUri, asset.getType());
            }
        }
    }

    /**
     * Keeps, in their original order, the assets whose landscape flag equals forward; returns an
     * empty list when none match.
     */
    private List<OverlayAsset> filterAssets(List<OverlayAsset> assets, boolean forward) {
        List<OverlayAsset> filteredAssets = new ArrayList<OverlayAsset>();
        for (OverlayAsset asset : assets) {
            if (asset.isLandscape() == forward) {
                filteredAssets.add(asset);
            }
        }
        return filteredAssets;
    }

    /**
     * Used by the gesture listener to read and toggle the playing flag.
     */
    public ThreeSixtyOverlayData getThreesixtyOverlayData() {
        return threesixtyOverlayData;
    }
}
