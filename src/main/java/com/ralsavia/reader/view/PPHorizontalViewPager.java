/*
 * ViewPager whose touch handling and page changes are handed to a SwipeController. Every
 * intercepted touch goes to the controller along with the touch x and the current scroll, and each
 * SwipePager setter forwards its flag to the matching controller setting. The pager itself never
 * consumes touches, so swipes change pages only through the controller's selectPage.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsavia.reader.util.home.HomePagerAdapter;
import com.ralsavia.reader.view.verticalviewpager.VerticalPageListener;

/**
 * A custom horizontal Viewpager that can perform different types of transitions
 */

public class PPHorizontalViewPager extends ViewPager implements SwipePager {

    /**
     * One controller per pager, fixed at construction; the short constructors create a fresh
     * SwipeController.
     */
    private final SwipeController swipeController;

    public PPHorizontalViewPager(Context context) {
        this(context, new SwipeController());
    }

    public PPHorizontalViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, new SwipeController());
    }

    // Allows to change the swipe controller used to condition the touch events
    public PPHorizontalViewPager(Context context, AttributeSet attrs, SwipeController swipeController) {
        super(context, attrs);
        this.swipeController = swipeController;
    }

    // Allows to change the swipe controller used to condition the touch events
    public PPHorizontalViewPager(Context context, SwipeController swipeController) {
        super(context);
        this.swipeController = swipeController;
    }

    @Override
    public void resetTouch() {
        swipeController.ignoreTouch();
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Check if this was an orizontal scroll
        swipeController.onTouchEvent(this, event, event.getX(), getScrollX());
        // Returning false lets child views keep receiving the gesture while the controller
        // observes it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public void setAdapter(HomePagerAdapter adapter) {
        // The adapter must also extend PagerAdapter, or this cast throws ClassCastException.
        super.setAdapter((PagerAdapter) adapter);
    }

    @Override
    public void setCurrentItemOnSwipe(int item) {
        swipeController.selectPage(this, item);
    }

    @Override
    public void setEnableGoNativeNext(boolean enableGoNativeNext) {
        swipeController.setNextEnabled(enableGoNativeNext);
    }

    @Override
    public void setEnableGoNativePrev(boolean enableGoNativePrev) {
        swipeController.setPrevEnabled(enableGoNativePrev);
    }

    @Override
    public void setEnablePageChangeOnFling(boolean enablePageChangeOnFling) {
        swipeController.setSwipeEnabled(enablePageChangeOnFling);
    }

    @Override
    public void setEnableSwipeBetweenSections(boolean enableSwipeBetweenSections) {
        swipeController.setFakeDragAllowed(enableSwipeBetweenSections);
    };

    @Override
    public void setOnPageChangeListener(VerticalPageListener listener) {
        // Vertical listeners are rejected outright, so callers must use ViewPager's own listener
        // setter instead.
        throw new IllegalArgumentException(
                        "An horizontal ViewPager should use only a horizontal OnPageChangeListener");
    }

    public void setTouchEnabled(boolean enable) {
        swipeController.setEnabled(enable);
    };
}
