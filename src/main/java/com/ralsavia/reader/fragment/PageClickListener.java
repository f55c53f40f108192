/*
 * Handles taps in the section gallery by looking up the tapped PageRef and moving the reader to
 * that page.
 */
package com.ralsavia.reader.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.model.PageRef;

import java.util.List;

/**
 * Listener to handle the click on a page
 *
 */
 class PageClickListener implements AdapterView.OnItemClickListener{

	private final ThumbnailsFragment parentFragment;
	private final List pages;
	
	PageClickListener(ThumbnailsFragment parent, List pages) {
		parentFragment = parent;
		this.pages = pages;
	}
	
    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // The position indexes the same list the section adapter was built from, so both must keep
        // the same order.
        PageRef pageRef = (PageRef) pages.get(position);
        // Page numbers are one-based; page 12 becomes index 11.
        int pageNumber = pageRef.getPageNumber() - 1;
        
        PPReaderActivity activity = (PPReaderActivity) parentFragment.getActivity();
        
        activity.getReaderFragment().setFolioOption(pageNumber, true);
        
    }
	
}
