/*
 * Vertical pager whose pages change only through its SwipeController. Each intercepted touch is
 * copied with X and Y swapped, given to the controller along with the swapped X and the current
 * horizontal scroll, and then recycled. Both touch handlers return false, so the dragging of
 * VerticalViewPager itself never runs. Each SwipePager method passes its value on to one
 * controller setting or to selectPage.
 */
package com.ralsavia.reader.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsavia.reader.util.home.HomePagerAdapter;
import com.ralsavia.reader.view.SwipeController;
import com.ralsavia.reader.view.SwipePager;

/**
 * The vertical counterpart of PPHorizontalViewPager: the swipe controller watches the touches
 * (with X and Y swapped) and changes the pages; the pager itself takes no touch.
 */
public class PPVerticalViewPager extends VerticalViewPager implements SwipePager {

	private final SwipeController swipeController;

	public PPVerticalViewPager(Context context) {
		this(context, null);
	}

	public PPVerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.swipeController = new SwipeController();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		MotionEvent swapped = swapXY(event);
		// The swapped copy turns a vertical drag into the horizontal one the controller reads.
		swipeController.onTouchEvent(this, swapped, swapped.getX(), getScrollX());
		// swapXY obtains the copy from the event pool, so it is recycled here once the controller
		// is done with it.
		swapped.recycle();
		// Returning false lets every touch go on to the child views, with the controller only
		// watching.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child consumes is not taken here either.
		return false;
	}

	@Override
	public void setAdapter(HomePagerAdapter adapter) {
		// The base setAdapter takes a PagerAdapter, so the adapter given must also be one or this
		// cast throws ClassCastException.
		super.setAdapter((PagerAdapter) adapter);
	}

	@Override
	public void setCurrentItemOnSwipe(int position) {
		swipeController.selectPage(this, position);
	}

	@Override
	public void setEnablePageChangeOnFling(boolean enable) {
		swipeController.setSwipeEnabled(enable);
	}

	@Override
	public void resetTouch() {
		swipeController.ignoreTouch();
	}

	@Override
	public void setEnableGoNativePrev(boolean enable) {
		swipeController.setPrevEnabled(enable);
	}

	@Override
	public void setEnableGoNativeNext(boolean enable) {
		swipeController.setNextEnabled(enable);
	}

	@Override
	public void setEnableSwipeBetweenSections(boolean enable) {
		swipeController.setFakeDragAllowed(enable);
	}
}
