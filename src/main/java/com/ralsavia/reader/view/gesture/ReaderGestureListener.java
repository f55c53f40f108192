package com.ralsavia.reader.view.gesture;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.cache.MediaAnnotation;
import com.ralsavia.reader.view.PPReaderView;

/**
 * Taps of the move mode: a tap on a hotspot opens its target, any other tap toggles the reader
 * menu; a double tap zooms in at the tapped point, or back out when zoomed.
 */
public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final PPReaderView readerView;

	public ReaderGestureListener(PPReaderView readerView) {
		this.readerView = readerView;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		MediaAnnotation annotation = readerView.findAnnotationAt(new PointF(e.getX(), e.getY()));
		// Disabled hotspots, and hotspots without a URL, act like a tap elsewhere.
		if (annotation != null && annotation.isEnabled() && !TextUtils.isEmpty(annotation.getUrl())) {
			PPApplication.openUrl(readerView.getContext(), annotation.getUrl());
		} else {
			readerView.notifyReaderUpdate();
		}
		// Every confirmed tap is consumed.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (readerView.isZoomed()) {
			// Animates back to zoom 1 over 300 ms, centred.
			readerView.setZoomAtCenter(1.0f, true, 300);
		} else {
			// Zooms to half the maximum, e.g. 2x when the maximum is 4, around the tapped point.
			readerView.setZoom(readerView.getMaxZoom() / 2, new PointF(e.getX(), e.getY()), true, 300);
			// Only zooming in is tracked.
			readerView.trackZoom();
		}
		return true;
	}
}
