/*
 * Draws a fixed-size swatch of one colour parsed from a hex string. onMeasure always takes the 32
 * dp minimum, and onDraw fills a circle at two thirds of the half-size; when the view is selected,
 * it also strokes a white ring outside that circle.
 */
package com.ralsavia.reader.view.colorcircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A circle of one colour in the drawer; a selected circle gets a ring around it.
 */
public class ColorCircleView extends View {

	private final int color;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorCircleView(Context context, String colorHex) {
		super(context);
		// parseColor throws IllegalArgumentException for a string it cannot read, so a bad colour
		// fails the constructor; trim allows surrounding spaces.
		color = Color.parseColor(colorHex.trim());
		// 32 dp in pixels, e.g. 64 at density 2.
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		setMinimumWidth(size);
		setMinimumHeight(size);
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored.
		setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		if (isSelected()) {
			paint.setStyle(Paint.Style.STROKE);
			// For a 64-pixel view the radius is 32: the ring is about 5.3 wide, centred at about
			// 29.3, so it spans 26.7 to 32, while the fill reaches 21.3.
			paint.setStrokeWidth(radius / 6);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - radius / 12, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 2 / 3, paint);
	}
}
