/*
 * Coordinates checking whether an open issue now has a new key and asking the user about it.
 * startRepublishCheck launches a check task when the network is connected. checkForRepublish asks
 * the issue archive to delete the old key, handing it a ScheduledAction. showRepublishDialog shows
 * a yes/no prompt whose two buttons share one listener. shouldPromptRepublish decides whether a
 * new id warrants a prompt.
 */
package com.ralsavia.reader.util;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.model.cache.Issue;

public class RepublishChecker {
    final Issue issue;
    final PPReaderActivity activity;
    /**
     * Set by the first showRepublishDialog call and never cleared here, so each checker shows at
     * most one dialog.
     */
    AlertDialog dialog;

    public RepublishChecker(PPReaderActivity activity, Issue issue) {
        this.issue = issue;
        this.activity = activity;
    }

    final void checkForRepublish(String oldKey, String newKey) {
        PPApplication.getInstance().getIssueArchive().deleteIssue(oldKey, newKey, new ScheduledAction(this, oldKey, newKey));
    }

    void showRepublishDialog(final String iid, final String newKey, final SharedPreferences prefs) {
        RefusedUpdateClickListener listener = new RefusedUpdateClickListener(this, prefs, iid, newKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.Republish_Title));
        // Later calls still create a builder and listener but show nothing, because dialog is
        // already set.
        if (dialog == null) {
            dialog = builder.setMessage(activity.getString(R.string.Republish_Message))
                    .setPositiveButton(activity.getString(R.string.yes), listener)
                    .setNegativeButton(activity.getString(R.string.no), listener).show();
        }
    }

    /**
     * True only when both ids are non-empty, they differ, and the new id is not the one already
     * shown. For example, new "b", old "a" and shown "b" gives false, while shown "a" gives true.
     */
    boolean shouldPromptRepublish(String newIid, String oldIid, String shownIid) {
        return !TextUtils.isEmpty(newIid)
                && !TextUtils.isEmpty(oldIid)
                && !newIid.equals(oldIid)
                && !newIid.equals(shownIid);
    }

    public void startRepublishCheck() {
        // The task receives a fresh Issue built from only the publication and issue ids.
        Issue issue = new Issue(this.issue.getPublicationId(), this.issue.getIssueId());
        PPApplication app = PPApplication.getInstance();
        // When offline, no check runs and nothing here retries it.
        if (app.isNetworkConnected()) {
            new RefusedUpdateCheckTask(this, issue).execute();
        }
    }
}
