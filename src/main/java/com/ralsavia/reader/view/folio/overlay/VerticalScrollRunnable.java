/*
 * Moves a container's vertical scroller to a fixed offset via scrollToOffset; ContainerOverlayView
 * posts it with a delay for the initial position.
 */
package com.ralsavia.reader.view.folio.overlay;

class VerticalScrollRunnable implements Runnable {
    final ContainerOverlayView overlay;
    final int offset;

    VerticalScrollRunnable(ContainerOverlayView overlay, int offset) {
        this.overlay = overlay;
        this.offset = offset;
    }

    @Override
    public void run() {
        overlay.verticalScrollView.scrollToOffset(offset);
    }
}
