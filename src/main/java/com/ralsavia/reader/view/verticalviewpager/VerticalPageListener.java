package com.ralsavia.reader.view.verticalviewpager;

/**
 * Page change callbacks of a vertical pager; the same calls as ViewPager.OnPageChangeListener.
 */
public interface VerticalPageListener {

	/**
	 * Same meaning as in ViewPager: positionOffset runs from 0 to 1 towards the next page.
	 */
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
