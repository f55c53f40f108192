/*
 * Runs issue deletion off the UI thread by loading the issue feed with a DeleteIssueCallback,
 * which removes the files.
 */
package com.ralsavia.reader.model;

import android.os.AsyncTask;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.Refreshable;

class DeleteIssueTask extends AsyncTask<Void, Void, Void> {
	final Refreshable listener;
	final IssueArchive archive;
	final Issue issue;

	DeleteIssueTask(IssueArchive archive, Refreshable listener, Issue issue) {
		super();
		this.archive = archive;
		this.listener = listener;
		this.issue = issue;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		DeleteIssueCallback callback = new DeleteIssueCallback(this);
		// The files are deleted in the callback once the feed has loaded, not in this method.
		issue.loadFeed(callback);
		return null;
	}
}
