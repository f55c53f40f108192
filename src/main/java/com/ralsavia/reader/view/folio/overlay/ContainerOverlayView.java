/*
 * Places a container overlay's child overlays on one canvas and, when the children overflow the
 * container in a direction that also has a swipe event, wraps the canvas in horizontal and/or
 * vertical scrollers. Taps and swipes reach two gesture detectors through ContainerTouchListener:
 * taps run click or doubleclick actions, while scroll steps go to handleScroll, which accumulates
 * scrollOffset and changes the data's state at most once per gesture. The listeners reset
 * scrollOffset and scrollHandled on each down event. On attach the view registers with the page
 * scroller and pager ignore lists and sets overlayVisible, which gates touch interception.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.AssetEntry;
import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.Swipe;
import com.ralsavia.reader.model.folio.SwipeDirection;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.model.markup.action.ActionData;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.LockableHorizontalScrollView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContainerOverlayView extends OverlayView {

    /**
     * Built in initGestures; ContainerTouchListener feeds the tap detector only when hasTapActions
     * is set and the swipe detector only when hasSwipeActions is set.
     */
    GestureDetectorCompat tapDetector;
    GestureDetectorCompat swipeDetector;
    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * initGestures hands them to the detectors.
     */
    final GestureDetector.SimpleOnGestureListener tapListener = new ContainerTapListener(this);
    private final GestureDetector.SimpleOnGestureListener scrollListener = new ContainerScrollListener(this);

    /**
     * Set once in initGestures: taps count only with a click or doubleclick action, swipes only
     * with a changeState swipe event; with both false no touch listener is installed.
     */
    boolean hasTapActions;
    boolean hasSwipeActions;

    /**
     * Slack in unscaled overlay units added to the container bounds before zooming, so content
     * must exceed the bounds by more than this to get a scroller.
     */
    private final int padding = 10;

    private final ContainerOverlayData data;
    /**
     * Child views in creation order, without children whose view could not be created, so indices
     * here can differ from indices in the data's child overlay list.
     */
    private final List<View> overlayChildren = new ArrayList<>();

    LockableHorizontalScrollView horizontalScrollView;
    PPScrollView verticalScrollView;
    private RelativeLayout overlaysCanvas;
    /**
     * Per-gesture swipe state: scrollOffset sums scrolled distance and scrollHandled blocks a
     * second state change; both listeners reset them on onDown.
     */
    float scrollOffset;
    boolean scrollHandled;
    private boolean overlayVisible;

    public ContainerOverlayView(Context context, ContainerOverlayData overlayData, boolean isForward, float zoom, FolioHost host, PPScrollView pScroll, PPFolioViewPager pager) {
        super(context, overlayData, isForward, zoom, host, pScroll, pager);

        this.data = overlayData;

        initGestures();

        List<Overlay> collection = overlayData.getChildOverlays();
        if (collection == null) {
            return;
        }

        overlaysCanvas = new RelativeLayout(getContext());

        int maxRight = 0;
        int maxBottom = 0;
        int shiftX = 0; // translate to positive padding in x direction
        int shiftY = 0; // translate to positive padding in y direction

        // collect and place all child views
        for (int i = 0; i < collection.size(); i++) {
            Overlay overlay = collection.get(i);
            // A child that yields no view is skipped; if that happens to the first child, the i==0
            // check below is never reached and no shift is applied to the rest.
            OverlayView overlayView = OverlayView.create(getContext(), overlay, isForward, zoom, host, scrollView, viewPager);

            if (overlayView == null) {
                continue;
            }

            // Copied with new Rect so the in-place shift below never modifies the Rect returned by
            // the overlay; the forward flag selects landscape bounds, otherwise portrait.
            Rect rect = new Rect(isForward ? overlay.getLandscapeBounds() : overlay.getPortraitBounds());

            // detect a negative x,y origin of the first child
            // if found then the complete set is shifted by the inverse
            // this will ensure that the collection of views is placed in the top / left correctly
            if (i==0) {
                if (rect.top < 0) {
                    shiftY = - rect.top;
                }
                if (rect.left < 0) {
                    shiftX = - rect.left;
                }
            }

            // Example: a first child at left -20, top -10 gives shiftX 20 and shiftY 10, so a
            // later child at (30, 40) is placed at (50, 50).
            rect.top += shiftY;
            rect.bottom += shiftY;
            rect.left += shiftX;
            rect.right += shiftX;

            // Size and margins are scaled by zoom and truncated to ints; a shifted rect (0, 0,
            // 200, 100) at zoom 2 gets a 400x200 box with zero margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (rect.width() * zoom), (int) (rect.height() * zoom));
            layoutParams.topMargin = (int) (rect.top * zoom);
            layoutParams.leftMargin = (int) (rect.left * zoom);
            overlayView.setLayoutParams(layoutParams);
            overlaysCanvas.addView(overlayView);
            overlayChildren.add(overlayView);

            // Zoomed right and bottom edges; for that example right = (0 + 200) * 2 = 400 and
            // bottom = 200, which raise maxRight and maxBottom when larger.
            float right = (rect.left + rect.width()) * zoom;
            float bottom = (rect.top + rect.height()) * zoom;
            maxRight = (int) Math.max(maxRight, right);
            maxBottom = (int) Math.max(maxBottom, bottom);

        }

        // set the container to the extent of all child views
        int containerWidth = maxRight;
        int containerHeight = maxBottom;
        overlaysCanvas.setLayoutParams(new RelativeLayout.LayoutParams(containerWidth, containerHeight));

        // add content to container
        if (overlaysCanvas.getChildCount() > 0) {

            // Uses the container's own bounds, not the children's extent; with width 300, padding
            // 10 and zoom 2 the horizontal limit is 620, so content 800 wide overflows.
            Rect bounds = forward ? this.overlayData.getLandscapeBounds() : this.overlayData.getPortraitBounds();
            float containerLimitX = (bounds.width() + padding) * zoom;
            float containerLimitY = (bounds.height() + padding) * zoom;
            // A scroller needs both overflow and a swipe event of that direction; overflow alone
            // puts the canvas directly into this view.
            boolean needsScroll = containerWidth > containerLimitX && hasSwipeAction(SwipeDirection.HORIZONTALSWIPE);
            boolean needsVScroll = containerHeight > containerLimitY && hasSwipeAction(SwipeDirection.VERTICALSWIPE);

            // don't scroll if we don't need to
            if (!needsScroll && !needsVScroll) {
                addView(overlaysCanvas);
                debugColor = Color.argb(30, 128, 128, 128);
            } else {

                Log.d("FolioReader", String.format("ContainerOverlayView - scrolling container: %dx%d, content: %dx%d", getWidth(), getHeight(), overlaysCanvas.getWidth(), overlaysCanvas.getHeight()));

                // structure is: horizontalScroll > verticalScroll > container
                ViewGroup parent = null;
                FrameLayout returnedView = null;

                // create HScroll if needed
                if (needsScroll) {
                    // The inherited ignoreInPager flag is set whenever a horizontal scroller is
                    // built, and ignoreInStack likewise for the vertical one below.
                    ignoreInPager = true;
                    horizontalScrollView = new LockableHorizontalScrollView(getContext());
                    horizontalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                    horizontalScrollView.setHorizontalScrollBarEnabled(overlayData.isShowScrollIndicators());
                    parent = horizontalScrollView;
                    returnedView = horizontalScrollView;
                    // if the view is offset within the container (content), then set this initial scroll position
                    if (shiftX != 0) {
                        // Posted with a 500 ms delay rather than run now; it scrolls to shiftX *
                        // zoom, e.g. 20 * 2 = 40 px, so the children's original x origin starts at
                        // the left edge.
                        horizontalScrollView.postDelayed(new HorizontalScrollRunnable(ContainerOverlayView.this, (int) (shiftX * zoom)), 500);
                    }
                }

                // create VScroll if needed
                if (needsVScroll) {
                    ignoreInStack = true;
                    verticalScrollView = new PPScrollView(getContext());
                    verticalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                    verticalScrollView.setVerticalScrollBarEnabled(overlayData.isShowScrollIndicators());
                    // if the view is offset within the container (content), then set this initial scroll position
                    if (shiftY != 0) {
                        verticalScrollView.postDelayed(new VerticalScrollRunnable(ContainerOverlayView.this, (int) (shiftY * zoom)), 500);
                    }

                    // if HScroll was added, VScroll is nested inside it
                    if (horizontalScrollView != null) {
                        // The vertical scroller becomes the horizontal scroller's child, so only
                        // the outer horizontal scroller is added to this view.
                        horizontalScrollView.addView(verticalScrollView);
                    } else {
                        returnedView = verticalScrollView;
                    }
                    // parent ends as the innermost scroller and returnedView as the outermost;
                    // this branch builds at least one scroller, so neither is null below.
                    parent = verticalScrollView;
                }

                // add overlay content to container, finally
                parent.addView(overlaysCanvas);

                // add parent view to current view
                addView(returnedView);

                debugColor = Color.argb(30, 255, 0, 255);
            }
        }


    }

    /**
     * Adds one scroll step, passed through dpToPx, to scrollOffset; the first time in a gesture
     * that its magnitude exceeds 50 dp it logs analytics, moves the data to its next state and
     * returns true, and every other call returns false.
     */
    private boolean applyScrollAction(float scrolledValue, Swipe swipe) {

        boolean handled = false;

        int threshold = PPApplication.dpToPx(50);
        scrollOffset += PPApplication.dpToPx((int)scrolledValue);

        // scrollHandled allows one state change per gesture even though the offset keeps growing
        // past the threshold.
        if (Math.abs(scrollOffset) > threshold && !scrollHandled) {
            AnalyticsManager.getInstance().trackIssueDetail(data.getFolio().getLoader(), "container", null, data.getId());

            boolean forward;
            // Android reports onScroll distances as previous minus current position, so a positive
            // offset (finger moving left or up) selects getNextState(false) unless the swipe is
            // reversed, and a negative one selects getNextState(true).
            if (scrollOffset > 0) {
                // forward
                forward = swipe.isReverseDirection();
            } else {
                // reverse
                forward = !swipe.isReverseDirection();
            }

            AssetEntry state = data.getNextState(forward);
            if (state != null && state.getAsset() != null) {
                data.setStateInstant(state.getAsset().getId());

            }
            scrollHandled = true;
            handled = true;
        }
        return handled;
    }


    /**
     * Called from ContainerScrollListener.onScroll; only changeState swipes count, horizontal ones
     * take distanceX and vertical ones distanceY, all adding to the same scrollOffset, and the
     * returned flag is the one from the last such swipe in the list.
     */
    boolean handleScroll(float scrolledX, float scrolledY) {

        boolean handled = false;

        List<Swipe> events = data.getEvents();

        if (events != null && !events.isEmpty()) {
            for (Swipe swipe : events) {
                if (!swipe.getHandler().equals("changeState")) {
                    continue;
                }

                // check for swipes
                if (swipe.getType() == SwipeDirection.HORIZONTALSWIPE) {
                    handled = applyScrollAction(scrolledX, swipe);
                } else if (swipe.getType() == SwipeDirection.VERTICALSWIPE) {
                    handled = applyScrollAction(scrolledY, swipe);
                }
            }
        }

        return handled;
    }


    /**
     * True if any event has the given type, whatever its handler; a null or empty event list gives
     * false.
     */
    private boolean hasSwipeAction(SwipeDirection direction) {
        boolean hasSwipe = false;
        List<Swipe> events = data.getEvents();

        if (events != null && !events.isEmpty()) {
            for (Swipe swipe : events) {
                hasSwipe = swipe.getType() == direction ? true : hasSwipe;
            }
        }

        return hasSwipe;
    }

    private boolean hasChangeStateAction() {
        boolean hasShowIfChanges = false;
        List<Swipe> events = data.getEvents();
        if (events != null && !events.isEmpty()) {
            for (Swipe swipe : events) {
                hasShowIfChanges = swipe.getHandler().equals("changeState") ? true : hasShowIfChanges;
            }
        }

        return hasShowIfChanges;
    }

    private void initGestures() {
        Map<String, ActionData> actionsHolder = overlayData.getActions();
        hasTapActions = actionsHolder != null && actionsHolder.size() > 0 && (actionsHolder.containsKey("click") || actionsHolder.containsKey("doubleclick"));
        hasSwipeActions = hasChangeStateAction();
        tapDetector = new GestureDetectorCompat(getContext(), tapListener);
        swipeDetector = new GestureDetectorCompat(getContext(), scrollListener);
        ContainerTouchListener touchListener = new ContainerTouchListener(this);

        // Without tap or swipe actions no touch listener is attached, so touches follow the
        // default view handling.
        if (hasTapActions || hasSwipeActions) {
            setOnTouchListener(touchListener);
            setOnClickListener(null);
        }
    }

    /**
     * Runs the click action if present and records it in analytics; returns false when there is
     * none so the tap detector reports the tap as unhandled.
     */
    final boolean performClickAction() {
        Map<String, ActionData> actionsHolder = overlayData.getActions();
        if (actionsHolder != null && actionsHolder.size() > 0) {
            ActionData action = actionsHolder.get("click");
            if (action != null) {
                DebugUtils.debugLog("FolioReader", String.format("ContainerOverlayView.OnTapped - performing %s", action));
                action.doAction();
                AnalyticsManager.getInstance().trackIssueDetail(data.getFolio().getLoader(), "container", null, data.getId());
                return true;
            }
        }

        return false;
    }

    final boolean performDoubleClickAction() {
        Map<String, ActionData> actionsHolder = overlayData.getActions();
        if (actionsHolder != null && actionsHolder.size() > 0) {
            ActionData action = actionsHolder.get("doubleclick");
            if (action != null) {
                DebugUtils.debugLog("FolioReader", String.format("ContainerOverlayView.OnDoubleTapped - performing %s", action));
                action.doAction();
                AnalyticsManager.getInstance().trackIssueDetail(data.getFolio().getLoader(), "container", null, data.getId());
                return true;
            }
        }

        return false;
    }

    /**
     * An index outside overlayChildren is caught and logged, and GONE is returned instead of
     * throwing.
     */
    public int getChildVisibility(int index) {
        int visibility = View.GONE;
        try {
            visibility = overlayChildren.get(index).getVisibility();
        } catch (Exception ex) {
            Log.w("FolioReader", "ContainerOverlayView.getVisibilityOfChild() - error during child selection: ", ex);
        }

        return visibility;
    }

    /**
     * Only records whether the requested visibility is VISIBLE, which onInterceptTouchEvent reads;
     * super is not called here.
     */
    @Override
    protected void setVisibilityAnimated(int visibility, double speed) {
        overlayVisible = visibility == View.VISIBLE;
    }

    @Override
    public void onStateChanged(ViewState state, boolean animated) {
        super.onStateChanged(state, animated);

        // A container built without children has no canvas, so there is nothing to forward.
        if (overlaysCanvas == null) {
            return;
        }
        // Only direct canvas children are reached; nested containers forward further through their
        // own override.
        for (int i = 0; i < overlaysCanvas.getChildCount(); i++) {
            View child = overlaysCanvas.getChildAt(i);
            if (child instanceof OverlayView) {
                ((OverlayView) child).onStateChanged(state, animated);
            }
        }
    }

    public int getOverlayChildCount() {
        return overlayChildren.size();
    }

    public RelativeLayout getOverlaysCanvas() {
        return overlaysCanvas;
    }

    @Override
    protected void onAttachedToWindow() {
        data.setStateInstant(null);
        super.onAttachedToWindow();

        List<Swipe> events = data.getEvents();

        // Registers this view with the page scroller for each vertical swipe event and with the
        // pager for each horizontal one; several events of one type register it repeatedly.
        if (events != null && !events.isEmpty()) {
            for (Swipe swipe : events) {
                if (swipe.getType() == SwipeDirection.VERTICALSWIPE) {
                    scrollView.addViewToIgnore(this);
                }

                if (swipe.getType() == SwipeDirection.HORIZONTALSWIPE) {
                    viewPager.addViewToIgnore(this);
                }
            }
        }

        // touches are only intercepted while the overlay is on frame 0
        int currentFrame = data.getCurrentFrame();
        overlayVisible = currentFrame == 0;


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While overlayVisible is false, touches are never intercepted here and pass on to the
        // children.
        return overlayVisible ? super.onInterceptTouchEvent(ev) : false;
    }
}
