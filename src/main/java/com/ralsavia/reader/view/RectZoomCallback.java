/*
 * Completion callback that scrolls the reader to the stored rectangle, passing true as the first
 * flag along with the stored fromStart flag.
 */
package com.ralsavia.reader.view;

import android.graphics.RectF;

/**
 * Scrolls to a specific rectangle.
 */
class RectZoomCallback implements Callback {
    final PPReaderView reader;
    final RectF rect;
    final boolean fromStart;

    RectZoomCallback(PPReaderView reader, RectF rect, boolean fromStart) {
        this.reader = reader;
        this.rect = rect;
        this.fromStart = fromStart;
    }

    @Override
    public void onComplete() {
        reader.scrollToRect(rect, true, fromStart);
    }
}
