/*
 * Builds the archived-issues JSON from the archive and passes it to the listener, both on
 * whichever thread runs this runnable.
 */
package com.ralsavia.reader.model;

import org.json.JSONArray;

class ArchivedIssuesRunnable implements Runnable {
	final IssueArchive archive;
	final ArchivedIssuesListener listener;

	ArchivedIssuesRunnable(IssueArchive archive, ArchivedIssuesListener archivedIssuesListener) {
		this.archive = archive;
		listener = archivedIssuesListener;
	}

	@Override
	public void run() {
		JSONArray archivedIssues = this.archive.getArchivedIssues();
		this.listener.onIssuesLoaded(archivedIssues);
	}
}
