/*
 * Callbacks for page scroll progress and for the end of a scroll.
 */
package com.ralsavia.reader.util;

public interface PageScrollListener {
    void onPageScrolled(int position, float positionOffset, float positionOffsetPixels);
    void onScrollEnd();
}
