/*
 * Turns a tap on a grid thumbnail into a page change on the parent fragment's reader chrome.
 */
package com.ralsavia.reader.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener to handle the click on a grid item
 *
 */
class GridClickListener implements AdapterView.OnItemClickListener{

	private final GridThumbnailsFragment parentFragment;
	
	GridClickListener(GridThumbnailsFragment parent) {
		parentFragment = parent;
	}
	
    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
    	
    	// The position is shifted down by one, so position 3 becomes page 2.
    	int pageNumber = position-1;

    	parentFragment.gridReaderState.setFolioOption(pageNumber, true);
    }
	
}
