/*
 * Pager abstraction that SwipeController drives: it reads the adapter, which SwipeController casts
 * to HomePagerAdapter, and the current item, changes pages, and runs fake drags through
 * beginFakeDrag, fakeDragBy and endFakeDrag. Page listeners can be either a ViewPager
 * OnPageChangeListener or a VerticalPageListener.
 */
package com.ralsavia.reader.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.ralsavia.reader.util.home.HomePagerAdapter;
import com.ralsavia.reader.view.verticalviewpager.VerticalPageListener;

public interface SwipePager {

	void setOnPageChangeListener(VerticalPageListener listener);

	void setAdapter(HomePagerAdapter adapter);

	PagerAdapter getAdapter();

	void setOnPageChangeListener(OnPageChangeListener listener);

	int getCurrentItem();

	void setCurrentItem(int i, boolean b);

	void setCurrentItem(int position);

	void setCurrentItemOnSwipe(int position);

	void setEnablePageChangeOnFling(boolean enable);

	void resetTouch();

    void setEnableGoNativePrev(boolean enable);

    void setEnableGoNativeNext(boolean enable);

    void setEnableSwipeBetweenSections(boolean enable);

	void endFakeDrag();

	void fakeDragBy(float v);

	boolean beginFakeDrag();
}
