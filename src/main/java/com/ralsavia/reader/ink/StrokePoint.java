/*
 * Pairs an input point with its stroke, the cursor speed at which it arrived, and a corner flag
 * that AbstractStroke reads when it builds curved segments.
 */
package com.ralsavia.reader.ink;

import android.graphics.PointF;

class StrokePoint {
	
	final AbstractStroke owner;
	private final PointF point;
	/**
	 * When true, appendSegment takes no neighbor across this point, so no curve smooths through
	 * it.
	 */
	private final boolean corner;
	
	@SuppressWarnings("unused")
	private final double time;
	
	public StrokePoint(AbstractStroke stroke, PointF point, double time) {
		// Every point built in AbstractStroke uses this form, so corner stays false.
		this(stroke, point, time, false);
	}
	
	public StrokePoint(AbstractStroke stroke, PointF point, double time, boolean corner) {
		this.owner = stroke;
		this.point = point;
		this.time = time;
		this.corner = corner;
	}
	
	public PointF getPoint() {
		return this.point;
	}
	
	public boolean isCorner() {
		return this.corner;
	}
	
	@Override
	public String toString() {
		return point.toString();
	}
	
}
