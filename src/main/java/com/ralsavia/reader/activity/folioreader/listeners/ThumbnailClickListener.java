package com.ralsavia.reader.activity.folioreader.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.ui.ReaderChrome;

/**
 * Jumps to the page of the thumbnail clicked in the thumbnails or scrubber gallery. The adapter
 * of both has a blank item before the pages, so the page is the position less one.
 */
public class ThumbnailClickListener implements AdapterView.OnItemClickListener {

    private final ReaderChrome chrome;

    public ThumbnailClickListener(final ReaderChrome chrome) {
        this.chrome = chrome;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position 0 is the blank item ahead of the pages, so clicking it does nothing; position 3
        // opens page 2.
        if (position > 0) {
            chrome.setFolioOption(position - 1, true);
        }
    }
}
