package com.ralsavia.reader.activity.folioreader.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.ui.ReaderChromeController;
import com.ralsavia.reader.view.ImageViewFactory;

/**
 * While the scrubber gallery is touched, shows the scrubber panel with the thumbnail, kicker,
 * title and author of the page under the selection (position 0 is the blank item before the
 * pages); the panel goes when the finger is lifted.
 */
public class FolioIssueInfo implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

    private final PPReaderActivity activity;
    private final IssueDataSource source;
    private final ImageSwitcher thumb;
    private final TextView kicker;
    private final TextView title;
    private final TextView author;
    /**
     * True only from a finger down on the gallery until it lifts or the touch is cancelled.
     * Selections at other times leave the panel as it is.
     */
    private boolean tracking;

    public FolioIssueInfo(final PPReaderActivity activity, final ReaderChrome chrome, final IssueDataSource source,
            final ImageSwitcher thumb, final TextView kicker, final TextView title, final TextView author) {
        this.activity = activity;
        this.source = source;
        this.thumb = thumb;
        this.kicker = kicker;
        this.title = title;
        this.author = author;
        // The factory is set only while the switcher has no children. setFactory adds two views,
        // and a ViewSwitcher throws when given more than two.
        if (thumb != null && thumb.getChildCount() == 0) {
            thumb.setFactory(new ImageViewFactory(activity));
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // the reader's chrome now: the one given when the panel was inflated may not exist yet
        ReaderChrome chrome = activity.getReaderChrome();
        // The masked action also matches when more fingers are down. Other actions leave the
        // tracking state as it is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                // shows the scrubber panel and keeps the chrome up
                chrome.showScrubberPanel();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Tracking stops before the panel resets, so a selection arriving late does not
                // fill it again.
                stop();
                // Only a ReaderChromeController can reset the scrubber panel; other chrome keeps
                // it as it is.
                if (chrome instanceof ReaderChromeController) {
                    ((ReaderChromeController) chrome).resetScrubberPanel();
                }
                break;
        }
        // the gallery handles the scrolling
        return false;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Ignores selection changes that no finger caused, such as scrolling after the lift, and
        // the blank first item.
        if (!tracking || position == 0) {
            return;
        }
        // Gallery position 1 is page 0.
        int page = position - 1;
        kicker.setText(source.getPageTitle(page));
        title.setText(source.getPageDescription(page));
        author.setText(source.getPageFileName(page));
        // The thumbnail is loaded again for each selected page.
        thumb.setImageURI(source.getThumbnailUri(page));
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    /**
     * Stops following the gallery selection.
     */
    public void stop() {
        tracking = false;
    }
}
