/*
 * Scrolls a container's horizontal scroller to a fixed x offset; ContainerOverlayView posts it
 * with a delay for the initial position.
 */
package com.ralsavia.reader.view.folio.overlay;

class HorizontalScrollRunnable implements Runnable {
    final ContainerOverlayView overlay;
    final int offset;

    HorizontalScrollRunnable(ContainerOverlayView overlay, int offset) {
        this.overlay = overlay;
        this.offset = offset;
    }

    @Override
    public void run() {
        overlay.horizontalScrollView.scrollTo(offset, 0);
    }
}
