package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager between the content stacks of a folio. Overlays that take horizontal drags
 * register here, and a gesture starting on one of them is left to it.
 */
public class PPFolioViewPager extends ViewPager {

    private final List<View> viewsToIgnore = new ArrayList<>();
    private boolean ignoring;

    public PPFolioViewPager(Context context) {
        super(context);
    }

    public PPFolioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViewToIgnore(View view) {
        // No duplicates are kept, so a single remove undoes any number of adds.
        if (!viewsToIgnore.contains(view)) {
            viewsToIgnore.add(view);
        }
    }

    public void removeViewToIgnore(View view) {
        viewsToIgnore.remove(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The choice is made on the down event and kept for the whole gesture, so a drag that
            // leaves the overlay stays with it.
            ignoring = PPScrollView.isOnIgnoredView(viewsToIgnore, ev);
        }
        // Not intercepting lets the overlay receive the moves; otherwise the pager decides as
        // usual.
        return !ignoring && super.onInterceptTouchEvent(ev);
    }
}
