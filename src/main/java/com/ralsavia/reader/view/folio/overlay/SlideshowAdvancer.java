/*
 * Reselects the current slide index in the owner's orientation; posted 300 ms after attach when
 * the default slide is selected.
 */
package com.ralsavia.reader.view.folio.overlay;

final class SlideshowAdvancer implements Runnable {
    final SlideshowOverlayView owner;

    SlideshowAdvancer(SlideshowOverlayView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.slideshowData.selectSlide(
                owner.slideshowData.getSlideIndex(),
                owner.isForward());
    }
}
