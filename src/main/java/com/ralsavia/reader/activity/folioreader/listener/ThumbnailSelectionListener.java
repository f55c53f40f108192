/*
 * Fills four text views from the issue data source for the gallery item selected, clearing them
 * all when the blank first item or nothing is selected.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsavia.reader.ui.IssueDataSource;

/**
 * Shows the kicker, title, author and description of the page whose thumbnail is selected in the
 * gallery (position 0 is the blank item before the pages).
 */
public class ThumbnailSelectionListener implements AdapterView.OnItemSelectedListener {

    private final IssueDataSource source;
    private final TextView author;
    private final TextView title;
    private final TextView kicker;
    private final TextView description;

    public ThumbnailSelectionListener(final IssueDataSource source, final TextView author, final TextView title,
            final TextView kicker, final TextView description) {
        this.source = source;
        this.author = author;
        this.title = title;
        this.kicker = kicker;
        this.description = description;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The blank item has no page, so it is handled like no selection; with 0 excluded, the
        // page below is never negative.
        if (position == 0) {
            onNothingSelected(parent);
            return;
        }
        // Gallery positions are one ahead of page indexes: position 3 shows page 2.
        int page = position - 1;
        // The kicker view shows the page title, the title view its description, the author view
        // its file name and the description view its id.
        kicker.setText(source.getPageTitle(page));
        title.setText(source.getPageDescription(page));
        author.setText(source.getPageFileName(page));
        description.setText(source.getPageId(page));
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        kicker.setText("");
        title.setText("");
        author.setText("");
        description.setText("");
    }
}
