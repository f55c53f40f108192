/*
 * Posted by openContent with a delay, it calls openContent again to retry once the issue id may
 * have been set.
 */
package com.ralsavia.reader.fragment.contentbox;

class IssuePreviewRetry implements Runnable {
    final IssuePreviewFragment issuePreview;

    IssuePreviewRetry(IssuePreviewFragment issuePreviewFragment) {
        issuePreview = issuePreviewFragment;
    }

    @Override
    public void run() {
        issuePreview.openContent();
    }
}
