package com.ralsavia.reader.activity.folioreader.listener;

import android.support.v4.view.ViewPager;

import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;

/**
 * Tells the folio reader which content stack the pager has moved to.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PPFolioReaderActivity activity;

    public PageChangeListener(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(final int position) {
        // Passes the pager's 0-based position on as it is, with no offset.
        activity.onPageSelected(position);
    }
}
