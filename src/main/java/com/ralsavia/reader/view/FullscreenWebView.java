package com.ralsavia.reader.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A web view that moves between its inline container (the overlay) and a fullscreen container
 * (the reader's fullscreen layer), reports single taps to a TapListener and can ignore double taps.
 */
public class FullscreenWebView extends PPWebView {

    private RelativeLayout fullscreenContainer;
    private ViewGroup inlineContainer;
    private ViewGroup.LayoutParams inlineParams;
    /**
     * True by default, so double taps reach the page until they are disabled.
     */
    private boolean doubleTapEnabled = true;
    private TapListener tapListener;
    private final GestureDetector gestureDetector;

    public FullscreenWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
                // Fires only after the double-tap timeout with no second tap, so the listener is
                // called late. Returning false leaves the tap unconsumed.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Consumed when disabled, so the page does not zoom.
                return !doubleTapEnabled;
            }
        });
    }

    public void setFullscreenContainer(RelativeLayout container) {
        this.fullscreenContainer = container;
    }

    public void setInlineContainer(ViewGroup container) {
        this.inlineContainer = container;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    public void setTapListener(TapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Moves the view from the inline container into the fullscreen container.
     */
    public void enterFullscreen() {
        // Without a fullscreen container this does nothing. Being in fullscreen already also
        // returns early, which keeps the saved inline params.
        if (fullscreenContainer == null || getParent() == fullscreenContainer) {
            return;
        }
        // Saved before the view leaves its parent, so exitFullscreen can restore the same size and
        // position.
        inlineParams = getLayoutParams();
        // A view can have only one parent. Adding it while still attached would throw
        // IllegalStateException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        fullscreenContainer.addView(this, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the view back into its inline container with its former layout.
     */
    public void exitFullscreen() {
        if (inlineContainer == null || getParent() == inlineContainer) {
            return;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // inlineParams is null if enterFullscreen never saved any. The container's default layout
        // params are used then.
        if (inlineParams != null) {
            inlineContainer.addView(this, inlineParams);
        } else {
            inlineContainer.addView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector returns true only for a double tap while double taps are disabled. The page
        // then never sees the event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
