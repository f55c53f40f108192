/*
 * Receives the result of loading a PDF issue for the reader activity. On success it stores the
 * issue, sets the issue info and a RepublishChecker as the pending task, and shows the issue at
 * the requested page. It then branches on whether the archive already holds the issue, before
 * starting the issue download and setting up the controls. On failure it logs and shows an alert
 * whose text depends on whether the load was made online.
 */
package com.ralsavia.reader.activity;

import android.app.Activity;
import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.RepublishChecker;
import com.ralsavia.reader.util.cache.ImageLoadListener;

class PdfIssueLoadCallback extends ImageLoadListener {

    final PPPdfReaderActivity activity;
    final int pageIndex;
    final boolean online;
    final Activity context;

    PdfIssueLoadCallback(PPPdfReaderActivity activity, int pageIndex, boolean online, Activity context) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.online = online;
        this.context = context;
    }

    @Override
    public void onEditionLoaded(Issue issue) {

        // This is stored first because the RepublishChecker and the archive lookup below read
        // activity.issue.
        activity.issue = issue;
        activity.setIssueInfo(issue.getPublicationId(), issue.getIssueId(), pageIndex, issue.getPublicationName(), issue.getIssueName());
        activity.pendingTask = new RepublishChecker(activity, activity.issue);

        activity.readerView.setIssue(issue, pageIndex);
        activity.readerController.refresh();

        // Archived issues get a page-scroll callback and the pending republish check; issues not
        // in the archive are reported to analytics as opened instead.
        if (PPApplication.getInstance().getIssueArchive().hasIssue(activity.issue.getPublicationId(), activity.issue.getIssueId())) {
            activity.onPageScrolled(100, 0, 0);
            activity.startRepublishCheck(activity.pendingTask);
        } else {
            AnalyticsManager.getInstance().trackIssueOpen(issue);
        }

        activity.issueDownloader.startIssue(issue);
        activity.setupControls();
    }

    @Override
    public void onEditionError(Issue issue, Exception e) {

        Log.e("ReaderApp",
                "PPPdfReaderActivity.issueLoad: onIssueError - "
                        + ((e != null) ? e.getMessage() : "Unknown error"));

        int messageId = (online == true) ? R.string.reader_loadingError : R.string.reader_loadingErrorWhileOffline;

        PPUtilities.showAlertDialog(context, messageId, R.string.exitButtonText);
    }
}
