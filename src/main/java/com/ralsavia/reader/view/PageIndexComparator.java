package com.ralsavia.reader.view;

import com.ralsavia.reader.model.cache.MediaAnnotation;

import java.util.Comparator;

/**
 * Orders a page's annotations by their index (position) on the page.
 */
class PageIndexComparator implements Comparator<MediaAnnotation> {

	final PPPageView pageView;

	PageIndexComparator(PPPageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public int compare(MediaAnnotation a, MediaAnnotation b) {
		// Sorts ascending by position. For example, 2 against 5 gives -3, so 2 comes first, and
		// equal positions give 0.
		return a.getPosition() - b.getPosition();
	}
}
