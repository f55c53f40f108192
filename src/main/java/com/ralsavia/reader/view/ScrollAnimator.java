/*
 * Frame step run through reader.post until the zoom scroller finishes. At the end, a zoom of
 * exactly 1.0 snaps back to the current page, the scheduler is updated and interaction is
 * restored.
 */
package com.ralsavia.reader.view;

import android.graphics.PointF;

/**
 * Animated zoom and scroll toward a specific point.
 */
class ScrollAnimator implements Runnable {
    final PPReaderView reader;
    final PointF focusPoint;
    final boolean useOffset;

    ScrollAnimator(PPReaderView reader, PointF focusPoint, boolean useOffset) {
        this.reader = reader;
        this.focusPoint = focusPoint;
        this.useOffset = useOffset;
    }

    @Override
    public void run() {
        reader.zoomScroller.computeScrollOffset();
        // Zoom is stored times 100, so a scroller value of 150 means 1.5.
        float zoom = reader.zoomScroller.getCurrX() / 100f;
        reader.zoomAt(zoom, focusPoint);
        if (useOffset) {
            reader.offsetScroller.computeScrollOffset();
            float offsetX = reader.offsetScroller.getCurrX() / 100f;
            float offsetY = reader.offsetScroller.getCurrY() / 100f;
            // The offset moves by how far the focus target advanced this frame: focus (100,100)
            // and scroller (110,105) shift the offset by (10,5). The shared focus point is then
            // updated so the next frame measures from there.
            PointF offset = new PointF(offsetX - focusPoint.x + reader.offset.x,
                    offsetY - focusPoint.y + reader.offset.y);
            reader.offset = offset;
            reader.requestLayout();
            focusPoint.x = offsetX;
            focusPoint.y = offsetY;
        }
        if (! reader.zoomScroller.isFinished()) {
            reader.post(this);
        } else {
            if (reader.zoom == 1.0f) {
                reader.goToCurrentPage(false);
            }
            reader.updateScheduler();
            reader.activity.setInteractive(true);
        }
    }
}
