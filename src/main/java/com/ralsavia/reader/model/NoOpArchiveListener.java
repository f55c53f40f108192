/*
 * A Refreshable whose refresh does nothing, used for deletions where no caller needs to be told.
 */
package com.ralsavia.reader.model;

import com.ralsavia.reader.util.Refreshable;

class NoOpArchiveListener implements Refreshable {
	final IssueArchive archive;

	NoOpArchiveListener(IssueArchive archive) {
		this.archive = archive;
	}

	@Override
	public void refresh() {
	}
}
