package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.analytics.AnalyticsManager;

/**
 * OnGestureListener extension used for handling the tap event on the overlay,
 * therefore showing the panned image.
 */
class FolioTapListener extends GestureDetector.SimpleOnGestureListener {
	final ImagePanOverlayView folioView;

	FolioTapListener(final ImagePanOverlayView fv) {
		this.folioView = fv;
	}

	/**
	 * Returning false leaves double taps unhandled here.
	 */
	@Override
	public boolean onDoubleTap(final MotionEvent e) {
		return false;
	}

	/**
	 * The first tap builds the image through onShown, and later taps re-attach the existing image
	 * view. addView throws if that view still has a parent, so it must have been removed since the
	 * last tap.
	 */
	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e) {
		// issue page analytics
		AnalyticsManager.getInstance().trackIssueDetail(folioView.data.getFolio().getLoader(), "imagepan", // event action
				null, folioView.data.getId());

		/*
		 * if the image view has not been instantiated at all, initialize it,
		 * otherwise, simply show it
		 */
		if (folioView.imageView == null) {
			folioView.onShown();
		} else {
			folioView.addView(folioView.imageView);
		}
		return true;
	}
}
