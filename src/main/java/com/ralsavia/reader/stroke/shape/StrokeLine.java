package com.ralsavia.reader.stroke.shape;

import android.graphics.PointF;

/**
 * this class represents a segment of stroke (a line)
 */
public class StrokeLine {
    /**
     * Only the end is read; the start is kept but has no getter.
     */
    private final PointF start;
    private final PointF end;

    public StrokeLine(PointF s, PointF e) {
        start = s;
        end = e;
    }

    public PointF getEnd() {
        return end;
    }
}
