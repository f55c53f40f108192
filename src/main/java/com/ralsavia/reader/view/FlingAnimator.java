/*
 * Frame step of a fling: each run advances the reader's offset scroller, scrolls to its position
 * and reposts itself until the scroller finishes. At zoom 1.0 it then invalidates the visible
 * pages, and in every case it restores interaction.
 */
package com.ralsavia.reader.view;

import android.graphics.PointF;

/**
 * Flings toward a specific point.
 */
class FlingAnimator implements Runnable {
    final PPReaderView reader;
    final boolean isAnimatingOnX;

    FlingAnimator(PPReaderView reader, boolean isAnimatingOnX) {
        this.reader = reader;
        this.isAnimatingOnX = isAnimatingOnX;
    }

    @Override
    public void run() {
        reader.offsetScroller.computeScrollOffset();
        // Scroller values are stored scaled by 100, so a current X of 12345 becomes an offset of
        // 123.45.
        float offsetX = reader.offsetScroller.getCurrX() / 100f;
        float offsetY = reader.offsetScroller.getCurrY() / 100f;
        PointF offset = new PointF(offsetX, offsetY);
        reader.scrollTo(offset, isAnimatingOnX);
        if (! reader.offsetScroller.isFinished()) {
            reader.post(this);
        } else {
            if (reader.zoom == 1.0f) {
                reader.invalidateVisiblePages();
            }
            reader.activity.setInteractive(true);
        }
    }
}
