package com.ralsavia.reader.activity;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.SimpleCallback2;

/**
 * Marks the current issue as downloaded and persists the settings once the reader signals
 * completion.
 */
class ReaderReadyCallback implements SimpleCallback2 {

    final PPPdfReaderActivity activity;
    final PPApplication application;

    ReaderReadyCallback(PPPdfReaderActivity activity, PPApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onDone() {

        this.application.getDisplayInfo().markIssueDownloaded(activity.getPublicationId(), activity.getIssueId());
        // Saving straight after marking keeps the flag across restarts.
        this.application.getSettings().save();
    }
}
