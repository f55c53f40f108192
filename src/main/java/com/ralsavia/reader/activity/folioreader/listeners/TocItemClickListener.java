package com.ralsavia.reader.activity.folioreader.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.folioreader.thumbnails.TableOfContentsAdapter;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;

/**
 * Jumps to the stack of the table of contents entry clicked and closes the table of contents.
 * The entries list only the stacks not hidden from it, so the position is mapped to the page.
 */
public class TocItemClickListener implements AdapterView.OnItemClickListener {

    private final PPReaderActivity activity;
    /**
     * May be null when the fragment was built before the chrome; onItemClick then takes the
     * activity's.
     */
    private final ReaderChrome chrome;
    private final IssueDataSource source;
    private final TableOfContentsAdapter adapter;

    public TocItemClickListener(final PPReaderActivity activity, final ReaderChrome chrome, final IssueDataSource source,
            final TableOfContentsAdapter adapter) {
        this.activity = activity;
        this.chrome = chrome;
        this.source = source;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // the fragment may have been built before the chrome: then the activity has it now
        ReaderChrome current = chrome != null ? chrome : activity.getReaderChrome();
        // Hidden stacks leave gaps, so the listed position goes through the source to get the page
        // index rather than being used as the page.
        current.setFolioOption(source.getPageIndex(position), false);
        // Unlike the thumbnail listener this passes false, then closes the table of contents the
        // click came from.
        current.toggleTableOfContents();
    }
}
