package com.ralsavia.reader.activity.folioreader;

/**
 * Once the data store has been saved, records the reader position so the issue reopens at the
 * same page.
 */
class SaveStateRunnable implements Runnable {

    final PPFolioReaderActivity activity;

    SaveStateRunnable(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The page is the one current when the store's save has finished, not when the save began.
        activity.savePublicationState(activity.publicationId, activity.issueId, activity.getCurrentPage(), activity.publicationName, activity.issueName);
    }
}
