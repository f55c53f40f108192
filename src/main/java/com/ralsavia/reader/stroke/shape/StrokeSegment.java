/*
 * Mutable segment with start, end and radius that EraserPen reuses while testing overlaps.
 */
package com.ralsavia.reader.stroke.shape;

import android.graphics.PointF;

class StrokeSegment {
    PointF start;
    PointF end;
    float radius;
    final EraserPen owner;

    StrokeSegment(EraserPen owner) {
        this.owner = owner;
    }
}
