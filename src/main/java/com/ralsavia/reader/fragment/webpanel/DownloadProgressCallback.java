/*
 * Completion callback that reports issue download state to the panel's page. When invoked, it
 * builds a JavaScript call from the stored values and the current issue's publication and issue
 * ids, then sends it through the panel's executeJs.
 */
package com.ralsavia.reader.fragment.webpanel;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.DoneCallback;

class DownloadProgressCallback implements DoneCallback {

    final WebPanelFragment panel;
    final int position;
    final float positionOffset;
    final float total;

    DownloadProgressCallback(WebPanelFragment webPanelFragment, int position,
                             float positionOffset, float total) {
        this.panel = webPanelFragment;
        this.position = position;
        this.positionOffset = positionOffset;
        this.total = total;
    }

    @Override
    public void onDone() {
        // The issue is read from the panel's loader when the callback fires, not when it is built.
        final Issue issue = panel.downloadManager.getIssue();
        // Only a position of exactly 100 sends the completion call. Any other position sends
        // progress with offset and total. For example, offset 40.0 and total 80.0 produce
        // onIssueDownloadProgress('pub', 'iss', 40.0, 80.0).
        if (position == 100) {
            String command = "Ralsavia.onIssueDownloadComplete('"
                    + issue.getPublicationId() + "', '" + issue.getIssueId()
                    + "');";
            panel.executeJs("onIssueDownloadComplete", command);
        } else {
            String command = "Ralsavia.onIssueDownloadProgress('"
                    + issue.getPublicationId() + "', '" + issue.getIssueId()
                    + "', " + positionOffset + ", " + total + ");";

            panel.executeJs("onIssueDownloadProgress", command);
        }

    }

}
