/*
 * Sizes and places the pagination bar for one section when posted from
 * NewsstandNavigator.updateIndicator. The container width is split evenly among the pages, and the
 * bar is moved to the slot for the given page, counted from 1. With one page or none, the
 * container is hidden.
 */
package com.ralsavia.reader.util.home;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ralsavia.android.mediaworld.R;

class IndicatorUpdater implements Runnable {
	final NewsstandNavigator navigator;
	final int pageCount;
	final boolean animate;
	final View indicatorView;
	final int page;

	IndicatorUpdater(NewsstandNavigator navigator, int pages, View indicatorView, int page, boolean animate) {
		super();
		this.navigator = navigator;
		this.pageCount = pages;
		this.indicatorView = indicatorView;
		this.page = page;
		this.animate = animate;
	}

	@Override
	public void run() {

		if (pageCount > 1) {
			View indicator = navigator.activity.findViewById(R.id.newsstand_viewpager_pagination_indicator);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) indicator.getLayoutParams();
			// Example: a 600-pixel container with 3 pages gives a 200-pixel bar at left margin 200
			// for page 2.
			layout.width = (int) (indicatorView.getWidth() / pageCount);
			int offset = layout.leftMargin;
			layout.leftMargin = layout.width * (page - 1);
			indicatorView.setVisibility(View.VISIBLE);
			indicator.setLayoutParams(layout);

			// The old margin minus the new one is where the slide starts, so the bar animates from
			// its previous slot over 150 ms.
			offset = offset - layout.leftMargin;

			if (animate) {
				TranslateAnimation animation = new TranslateAnimation(offset, 0, 0, 0);
				animation.setDuration(150);
				indicator.startAnimation(animation);
			}
		} else {
			indicatorView.setVisibility(View.INVISIBLE);
		}
	}

}
