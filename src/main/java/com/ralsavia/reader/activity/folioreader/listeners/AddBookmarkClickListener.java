package com.ralsavia.reader.activity.folioreader.listeners;

import android.view.View;

import com.ralsavia.reader.fragment.BookmarksFragment;

/**
 * Adds the current page to the bookmarks, or removes it when it is there already.
 */
public class AddBookmarkClickListener implements View.OnClickListener {

    private final BookmarksFragment fragment;

    public AddBookmarkClickListener(final BookmarksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // One button both adds and removes; the fragment decides from the current page.
        fragment.toggleBookmark();
    }
}
