/*
 * Lets MultiPagePanel give either pager orientation its adapter and page-change listener.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public interface PagerView {
    void setAdapter(PagerAdapter pageAdapter);
    void setOnChangePageListener(ViewPager.OnPageChangeListener listener);
}
