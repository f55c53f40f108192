/*
 * Base view for one page overlay, bridging an Overlay model to the screen. create() picks a
 * subclass by the model's runtime type, and the constructor fixes the bounds for the orientation,
 * landscape when forward is true. On attach the view registers as state, event and frame listener
 * on the model and applies its current frame as visibility; on detach it unregisters and puts the
 * model into ContentInvisible. Visibility and animation changes are handed to the UI thread
 * through runOnUiThread, so the context must be an Activity.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.folio.AudioOverlayData;
import com.ralsavia.reader.model.folio.ButtonData;
import com.ralsavia.reader.model.folio.ButtonOverlayData;
import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.ItemData;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.OverlayListener;
import com.ralsavia.reader.model.folio.OverlayProgressListener;
import com.ralsavia.reader.model.folio.PlayerCallback;
import com.ralsavia.reader.model.folio.SlideShowOverlayData;
import com.ralsavia.reader.model.folio.ThreeSixtyOverlayData;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.model.folio.VideoOverlayData;
import com.ralsavia.reader.model.folio.ViewportData;
import com.ralsavia.reader.model.folio.WebViewOverlayData;
import com.ralsavia.reader.model.widget.AnimationOverlay;
import com.ralsavia.reader.model.widget.ImageRevealOverlay;
import com.ralsavia.reader.model.widget.YouTubeOverlay;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.BitmapCache;
import com.ralsavia.reader.view.folio.ContentStackView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;
import com.ralsavia.reader.view.folio.gesture.overlay.AnimatedImageView;
import com.ralsavia.reader.view.folio.gesture.overlay.WebViewOverlay;
import com.ralsavia.reader.view.folio.gesture.overlay.YouTubeWidgetView;

public class OverlayView extends RelativeLayout implements OverlayListener,
        PlayerCallback, OverlayProgressListener {
    protected Overlay overlayData;
    protected float scale;
    /**
     * True selects the landscape bounds, false the portrait ones.
     */
    protected boolean forward;
    private Rect bounds;
    /**
     * Holds the FolioHost given to the constructor; SlideshowOverlayView passes it to its bitmap
     * loader and asset views.
     */
    public BitmapCache folioView;
    private String overlayId;
    protected PPScrollView scrollView;
    protected PPFolioViewPager viewPager;

    /**
     * Requires non-null data with bounds for the chosen orientation, both asserted; create()
     * returns null before reaching here when bounds are missing. The overlay id becomes the view's
     * tag.
     */
    public OverlayView(Context context, Overlay data, boolean forward,
            float scale, FolioHost foliohost_, PPScrollView scrollView,
            PPFolioViewPager viewPager) {
        super(context);
        overlayData = data;
        this.forward = forward;
        this.scale = scale;
        folioView = foliohost_;
        this.scrollView = scrollView;
        this.viewPager = viewPager;
        DebugUtils.assertTrue(data != null);
        setTag(data.getId());
        overlayId = data.getId();
        DebugUtils.assertTrue((forward ? data.getLandscapeBounds() : data
                .getPortraitBounds()) != null);

        bounds = forward ? data.getLandscapeBounds() : data.getPortraitBounds();
        // In debug mode each instance takes the next value of a counter shared by all overlay
        // views, shown later by showDebugInfo.
        if (PPApplication.enabled) {
            debugIndex = instanceCounter++;
            debugColor = Color.argb(90, 0, 255, 255);
        }
    }

    /**
     * Returns null for null data or data lacking bounds for this orientation. The instanceof chain
     * takes the first match, so if one data type extends another the subtype must be tested first;
     * any other non-null overlay reaches the final branch and becomes a SimpleOverlayView.
     */
    public static OverlayView create(Context context, Overlay overlay,
            boolean forward, float scale, FolioHost foliohost,
            PPScrollView scrollView, PPFolioViewPager viewPager) {
        // check if overlay should be visible in this orientation
        if (overlay == null
                || (forward && overlay.getLandscapeBounds() == null)
                || (!forward && overlay.getPortraitBounds() == null)) {
            return null;
        }
        if (overlay instanceof AudioOverlayData) {
            return new AudioOverlayView(context, (AudioOverlayData) overlay,
                    forward, scale, foliohost, scrollView, viewPager);
        } else if (overlay instanceof ButtonOverlayData) {
            return new AssetOverlayView(context,
                    (ButtonOverlayData) overlay, forward, scale,
                    foliohost, scrollView, viewPager);
        } else if (overlay instanceof ContainerOverlayData) {
            return new ContainerOverlayView(context,
                    (ContainerOverlayData) overlay, forward, scale,
                    foliohost, scrollView, viewPager);
        } else if (overlay instanceof ButtonData) {
            return new HyperlinkOverlayView(context,
                    (ButtonData) overlay, forward, scale, foliohost,
                    scrollView, viewPager);
        } else if (overlay instanceof ItemData) {
            return new PageImageOverlayView(context,
                    (ItemData) overlay, forward, scale, foliohost,
                    scrollView, viewPager);
        } else if (overlay instanceof ViewportData) {
            return new ImagePanOverlayView(context,
                    (ViewportData) overlay, forward, scale, foliohost,
                    scrollView, viewPager);
        } else if (overlay instanceof VideoOverlayData) {
            return new VideoOverlayView(context,
                    (VideoOverlayData) overlay, forward, scale,
                    foliohost, scrollView, viewPager);
        } else if (overlay instanceof WebViewOverlayData) {
            return new OverlayWebView(context,
                    (WebViewOverlayData) overlay, forward, scale,
                    foliohost, scrollView, viewPager);
        } else if (overlay instanceof ThreeSixtyOverlayData) {
            return new ThreesixtyOverlayView(context,
                    (ThreeSixtyOverlayData) overlay, forward, scale,
                    foliohost, scrollView, viewPager);
        } else if (overlay instanceof SlideShowOverlayData) {
            return new SlideshowOverlayView(context,
                    (SlideShowOverlayData) overlay, forward,
                    scale, foliohost, scrollView, viewPager);
        } else if (overlay instanceof ImageRevealOverlay) {
            return new WebViewOverlay(context,
                    (ImageRevealOverlay) overlay, forward,
                    scale, foliohost, scrollView, viewPager);
        } else if (overlay instanceof YouTubeOverlay) {
            return new YouTubeWidgetView(context,
                    (YouTubeOverlay) overlay, forward, scale,
                    foliohost, scrollView, viewPager);
        } else if (overlay instanceof AnimationOverlay) {
            return new AnimatedImageView(context,
                    (AnimationOverlay) overlay, forward, scale,
                    foliohost, scrollView, viewPager);
        } else if (overlay instanceof Overlay) {
            return new SimpleOverlayView(context, overlay,
                    forward, scale, foliohost, scrollView, viewPager);
        }
        return null;
    }

    /**
     * Makes the view visible before animating so the fade is seen; duration is in seconds, so 0.4
     * becomes 400 ms, eased by a decelerating curve.
     */
    private void fadeIn(OverlayView view, double duration) {
        int visibility = VISIBLE;
        setVisibilityOnUi(view, visibility);
        Animation anim = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.fade_in);
        anim.setDuration((long) (1000 * duration));
        anim.setStartOffset(0);
        anim.setInterpolator(new DecelerateInterpolator(1.25f));
        anim.setAnimationListener(new FadeInEndListener(this));
        startAnimation(view, anim);
    }

    /**
     * Posts an AnimationStarter to the UI thread; the cast throws ClassCastException when the
     * context is not an Activity.
     */
    private void startAnimation(final OverlayView view, final Animation anim) {
        ((Activity) getContext()).runOnUiThread(new AnimationStarter(this, view,
                anim));
    }

    /**
     * The view keeps its visibility while fading; FadeOutEndListener sets it to GONE only when the
     * animation ends. Same seconds-to-milliseconds conversion as fadeIn, with an accelerating
     * curve.
     */
    private void fadeOut(final OverlayView view, double duration) {
        // fade out animation
        Animation fadeoutAnimation = AnimationUtils.loadAnimation(
                this.getContext(), R.anim.fade_out);
        fadeoutAnimation.setDuration((long) (1000 * duration));
        fadeoutAnimation.setInterpolator(new AccelerateInterpolator(1.25f));
        fadeoutAnimation.setAnimationListener(new FadeOutEndListener(this, view));
        startAnimation(view, fadeoutAnimation);
    }

    /**
     * Does nothing when the view already has the target visibility and no animation is running; a
     * running animation does not block a new one. With a positive duration VISIBLE fades in and
     * every other value fades out and ends as GONE, so INVISIBLE with duration 0.3 still ends
     * GONE. A zero or negative duration sets the value directly.
     */
    protected void setVisibilityAnimated(int visibility, double duration) {
        int currentVisibility = getVisibility();
        Animation anim = getAnimation();
        boolean isAnimating = anim != null && !anim.hasEnded();
        if (currentVisibility == visibility && !isAnimating) {
            return;
        }

        if (duration > 0) {
            // check for fadeIn
            if (visibility == VISIBLE) {
                fadeIn(this, duration);
            } else {
                fadeOut(this, duration);
            }

        } else {
            setVisibilityOnUi(this, visibility);

            // The immediate path clears the rendered flag at once, as the fade listeners do when
            // their animation ends.
            overlayData.setRendered(false);
        }

    }

    protected void setVisibilityOnUi(final View view, final int visibility) {
        ((Activity) getContext()).runOnUiThread(new VisibilitySetter(this, view,
                visibility));
    }

    /**
     * The model's current frame is used as the visibility value and the reported progress as the
     * fade duration in seconds.
     */
    @Override
    public void onProgress(Overlay sender, double progress) {
        setVisibilityAnimated(overlayData.getCurrentFrame(), progress);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onStateChanged(ViewState newState, boolean forward) {
    }

    /**
     * Hook for subclasses, reached through onEvent with the event's message.
     */
    protected void onMessage(String message) {
    }

    /**
     * A stopped overlay is hidden; one that plays, in onPlay, is shown.
     */
    @Override
    public void onStop() {
        onHidden();
    }

    @Override
    public void onEvent(String message) {
        onMessage(message);
    }

    /**
     * Hook run by onPlay; AudioOverlayView schedules its delayed playback here.
     */
    public void onShown() {
    }

    /**
     * Hook run by onStop; AudioOverlayView pauses here unless background playback is allowed.
     */
    public void onHidden() {
    }

    /**
     * Static, so shared by every overlay view in the process.
     */
    private static int instanceCounter = 0;

    private int debugIndex;

    protected int debugColor;
    /**
     * Subclasses set these before attach; when true, attach adds this view to the scroll view's or
     * pager's ignore list. Detach removes it from both regardless.
     */
    protected boolean ignoreInStack = false;
    protected boolean ignoreInPager = false;

    public boolean isForward() {
        return forward;
    }

    /**
     * Debug-only decoration: tinted background and a label with id, type, instance index and
     * current size in pixels.
     */
    protected void showDebugInfo() {
        setBackgroundColor(debugColor);
        String message = String.format("%s\n%s %d\n%dx%d",
                overlayData.getId(), overlayData.getType(), debugIndex,
                getWidth(), getHeight());
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(Color.WHITE);
        addView(text);
    }

    @Override
    public void onPlay() {
        onShown();
    }

    /**
     * Walks up the parent chain, starting with this view itself, to the nearest ContentStackView;
     * returns null when the chain reaches a non-View parent without finding one.
     */
    public ContentStackView getContentStackView() {
        View view = this;
        while (view != null && !(view instanceof ContentStackView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return (ContentStackView) view;
    }

    public Rect getOverlayBounds() {
        return bounds;
    }

    public Overlay getOverlayData() {
        return overlayData;
    }

    /**
     * Order: listeners are registered, ignore lists updated and the current frame applied as
     * visibility with the model's transition duration, then debug info added, then the superclass
     * call.
     */
    @Override
    protected void onAttachedToWindow() {
        overlayData.addStateListener((PlayerCallback) this);
        overlayData.addEventListener((OverlayListener) this);
        overlayData.addFrameListener((OverlayProgressListener) this);
        if (ignoreInStack) {
            scrollView.addViewToIgnore(this);
        }
        if (ignoreInPager) {
            viewPager.addViewToIgnore(this);
        }
        setVisibilityAnimated(overlayData.getCurrentFrame(),
                overlayData.getTransitionDuration());

        if (PPApplication.enabled) {
            showDebugInfo();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        overlayData.removeStateListener((PlayerCallback) this);
        overlayData.removeEventListener((OverlayListener) this);
        overlayData.removeFrameListener((OverlayProgressListener) this);
        // Listeners are removed first, so this view is no longer registered on the model when its
        // state is reset to ContentInvisible.
        overlayData.applyState(ViewState.ContentInvisible, isForward());
        scrollView.removeViewToIgnore(this);
        viewPager.removeViewToIgnore(this);
        super.onDetachedFromWindow();
    }
}
