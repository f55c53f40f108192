/*
 * Lets VerticalViewPager act as a PagerView by casting the generic adapter and listener to their
 * vertical types before passing them on.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;

import com.ralsavia.reader.fragment.panel.gallery.PagerView;
import com.ralsavia.reader.view.verticalviewpager.VerticalPageListener;
import com.ralsavia.reader.view.verticalviewpager.VerticalPagerAdapter;
import com.ralsavia.reader.view.verticalviewpager.VerticalViewPager;

/**
 * A custom vertical Viewpager to respond to the call to setOnChangePageListener()
 */
public class PPInternalVerticalViewPager extends VerticalViewPager implements PagerView {

    public PPInternalVerticalViewPager(Context context) {
        super(context);
    }

    public PPInternalVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Callers must pass a VerticalPagerAdapter; any other PagerAdapter throws
        // ClassCastException here.
        super.setAdapter((VerticalPagerAdapter) adapter);
    }

    @Override
    public void setOnChangePageListener(OnPageChangeListener listener) {
        // The listener must also implement VerticalPageListener, or this cast throws.
        super.setOnPageChangeListener((VerticalPageListener) listener);
    }

}
