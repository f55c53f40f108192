/*
 * Download callback for an issue. It clears the openingIssue and urlOpening flags, then either
 * opens the issue or reports the failure. On success the issue's content picks the viewer: HTML
 * goes to openHtmlIssue, folio to startFolioReader, and anything else to startPdfReaderActivity.
 * If either start call returns false, startReaderActivity on the current activity is the fallback.
 * On error, the loading dialog is closed and an alert is shown.
 */
package com.ralsavia.reader;

import android.content.Context;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ImageLoadListener;

/**
 * Callback called when an issue/folio has downloaded
 */
final class FolioLoadCallback extends ImageLoadListener {

    final boolean online;
    final Context context;
    final String folioName;
    final String issueName;
    final int issueIndex;

    FolioLoadCallback(final Context context, final String folioName, final String issueName, final int issueIndex, final boolean online) {
        this.context = context;
        this.folioName = folioName;
        this.issueName = issueName;
        this.issueIndex = issueIndex;
        this.online = online;
    }

    @Override
    public void onProgress(final int progress, final int size) {

    }

    @Override
    public void onEditionLoaded(final Issue issue) {
        PPApplication.openingIssue = false;
        // HTML takes precedence over folio when an issue has both.
        if (issue.hasHtml()) {
            PPApplication.openHtmlIssue(this.context, issue.getTargetViewer());
        } else if (issue.hasFolio()) {
            if (!PPApplication.startFolioReader(this.context, this.folioName, this.issueName, this.issueIndex, issue.getPublicationName(), issue.getIssueName())) {
                PPApplication.startReaderActivity(PPApplication.getCurrentActivity(), this.folioName, this.issueName, this.issueIndex);
            }
        } else {
            if (!PPApplication.startPdfReaderActivity(this.context, this.folioName, this.issueName, this.issueIndex)) {
                PPApplication.startReaderActivity(PPApplication.getCurrentActivity(), this.folioName, this.issueName, this.issueIndex);
            }
        }
        PPApplication.urlOpening = false;
    }

    @Override
    public void onEditionError(final Issue issue, final Exception exception) {
        PPApplication.openingIssue = false;
        PPApplication.instance.closeLoadingDialog();

        // Show error alert
        int errorId = R.string.reader_loadingError;

        // if online
        if (!this.online) {
            // else if offline
            errorId = R.string.reader_loadingErrorWhileOffline;
        }
        // The alert uses the static current activity, not the context stored in this callback.
        PPUtilities.showAlertMessage(PPApplication.currentActivity, errorId, android.R.string.ok);
        PPApplication.urlOpening = false;
    }
}
