package com.ralsavia.reader.activity;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.DoneCallback;

/**
 * Records the current issue in the archive and removes the download notification once the
 * reader's downloads are cancelled.
 */
class ReaderReadyCallback implements DoneCallback {

    final PPPdfReaderActivity activity;
    final PPApplication application;

    ReaderReadyCallback(PPPdfReaderActivity activity, PPApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onDone() {

        this.application.getIssueArchive().archiveIssue(activity.issue);
        // The downloads are over, so their progress notification, which cannot be swiped, goes.
        this.application.getNotificationHelper().cancel();
    }
}
