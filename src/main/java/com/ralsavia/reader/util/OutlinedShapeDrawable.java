package com.ralsavia.reader.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Adds an outline of the shape painted using a stroke with the given color and width.
 */
public class OutlinedShapeDrawable extends ShapeDrawable {
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final int strokeWidth;

    public OutlinedShapeDrawable(Shape s, int fillColor, int strokeColor, int strokeWidth) {
        super(s);
        // Built from the drawable's own paint, so its flags such as anti-aliasing carry over.
        fillPaint = new Paint(getPaint());
        fillPaint.setColor(fillColor);
        // Starts as a copy of the fill paint; only the style, width and color differ.
        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        this.strokeWidth = strokeWidth;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        // Resized to the full bounds on every draw, so the fill always covers the whole area.
        shape.resize(getBounds().width(), getBounds().height());
        shape.draw(canvas, fillPaint);

        // To allow the stroke to be painted inside the shape without requiring
        //  the shape to be painted smaller (and thus leaving a border of unpainted
        //  space around the edge), we'll use a matrix to shrink the coordinates of
        //  the actual painting so that the stroke will not be painted outside the 
        //  bounds of the image.
        Matrix m = new Matrix();
        // Integer halving: a stroke of 5 insets 2 pixels per side, so 100 wide maps to 2 through
        // 98.
        m.setRectToRect(
                new RectF(0, 0, getBounds().width(), getBounds().height()),
                new RectF(
                        strokeWidth / 2,
                        strokeWidth / 2,
                        getBounds().width() - (strokeWidth / 2),
                        getBounds().height() - (strokeWidth / 2)),
                Matrix.ScaleToFit.FILL);
        // The matrix is applied after the fill, so only the stroke is drawn shrunk.
        canvas.concat(m);
        shape.draw(canvas, strokePaint);
    }
}
