/*
 * Keeps a vertical scroll from taking gestures that start on registered child views. On each
 * ACTION_DOWN, onInterceptTouchEvent asks isOnIgnoredView whether the touch lies inside a shown,
 * registered view and stores the answer in ignoring. That answer then holds for every later event
 * of the same gesture, and while it is set the scroller never intercepts. PPFolioViewPager calls
 * the same static test for its own list.
 */
package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroller of a content stack. Overlays that scroll or swipe on their own register here,
 * and a gesture starting on one of them is left to it.
 */
public class PPScrollView extends ScrollView {

    /**
     * addViewToIgnore checks contains first, so a view registered twice is still listed once and
     * one removeViewToIgnore drops it.
     */
    private final List<View> viewsToIgnore = new ArrayList<>();
    private boolean ignoring;

    public PPScrollView(Context context) {
        super(context);
    }

    public PPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViewToIgnore(View view) {
        if (!viewsToIgnore.contains(view)) {
            viewsToIgnore.add(view);
        }
    }

    public void removeViewToIgnore(View view) {
        viewsToIgnore.remove(view);
    }

    public void scrollToOffset(int offset) {
        scrollTo(0, offset);
    }

    /**
     * Views that are not shown, or that have no visible area, are skipped. The rect is reused for
     * each view, so a touch at raw (120, 300) matches a view whose visible rect is (0, 250)-(360,
     * 450).
     */
    static boolean isOnIgnoredView(List<View> views, MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : views) {
            if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The choice is made only on the down event, so a finger that moves onto or off a
        // registered view mid-gesture keeps the first decision.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ignoring = isOnIgnoredView(viewsToIgnore, ev);
        }
        return !ignoring && super.onInterceptTouchEvent(ev);
    }
}
