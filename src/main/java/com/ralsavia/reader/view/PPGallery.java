/*
 * Gallery that holds back layout while the user scrolls. onScroll records the time, and onLayout
 * runs the normal layout only when more than 250 ms have passed since that recorded time.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A gallery that skips layout passes during the first 250 ms after a scroll.
 */

public class PPGallery extends Gallery {

    private long lastScrollTime;

    public PPGallery(Context context) {
        super(context);
    }

    public PPGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: after a scroll at uptime 1000 ms, a layout at 1200 is skipped but one at 1300
        // runs. A skipped pass is not replayed here.
        if (Math.abs(SystemClock.uptimeMillis() - this.lastScrollTime) > 250L)
            super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.lastScrollTime = SystemClock.uptimeMillis();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
