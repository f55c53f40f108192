/*
 * Overlaps its children horizontally by half a width and alternates them between a top row and a
 * bottom row. onMeasure sums half of each child's width plus the whole width of the last child,
 * and makes the height twice the tallest child. onLayout steps x by half a width and places
 * odd-indexed children one child height lower.
 */
package com.ralsavia.reader.view.colorcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the colour circles out in two rows, every other circle in the lower row and shifted by
 * half a circle.
 */
public class StaggeredLayout extends ViewGroup {

	public StaggeredLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Example: four 64-pixel circles give 32 + 32 + 32 + 64 = 160 pixels, plus padding.
			width += i == getChildCount() - 1 ? child.getMeasuredWidth() : child.getMeasuredWidth() / 2;
			height = Math.max(height, child.getMeasuredHeight() * 2);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int y = getPaddingTop() + (i % 2) * h;
			child.layout(x, y, x + w, y + h);
			x += w / 2;
		}
	}
}
