package com.ralsavia.reader.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: each page is moved back over the horizontal scroll and
 * shifted by the vertical one, and touch events are handed over with X and Y swapped.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The transformer lays the pages out vertically; true draws them in reverse order.
		setPageTransformer(true, new VerticalTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setOnPageChangeListener(final VerticalPageListener listener) {
		// A null listener clears the current one; any other listener is wrapped.
		super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	/**
	 * Returns a copy of the event with X and Y swapped, scaled to this view's size.
	 */
	protected MotionEvent swapXY(MotionEvent event) {
		MotionEvent swapped = MotionEvent.obtain(event);
		float width = getWidth();
		float height = getHeight();
		// Before layout the size is zero, so the event is passed on without swapping.
		if (width > 0 && height > 0) {
			// Scales between the sides: on a 1000x2000 view, a touch at y=1000 becomes x=500.
			float newX = (event.getY() / height) * width;
			float newY = (event.getX() / width) * height;
			swapped.setLocation(newX, newY);
		}
		return swapped;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		MotionEvent swapped = swapXY(event);
		boolean intercepted = super.onInterceptTouchEvent(swapped);
		// The copy from swapXY has to be recycled once it is used.
		swapped.recycle();
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MotionEvent swapped = swapXY(event);
		boolean handled = super.onTouchEvent(swapped);
		swapped.recycle();
		return handled;
	}

	private static class VerticalTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Cancels the pager's horizontal movement and moves the page vertically instead: at
			// position 1 it sits one height below.
			page.setTranslationX(page.getWidth() * -position);
			page.setTranslationY(page.getHeight() * position);
		}
	}
}
