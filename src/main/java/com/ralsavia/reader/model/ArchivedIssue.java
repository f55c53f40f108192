package com.ralsavia.reader.model;

/**
 * One downloaded issue as listed by the issue archive.
 */
class ArchivedIssue {

	final String issueId;
	final String issueName;
	final String publicationName;
	final float aspectRatio;

	/**
	 * All fields are final, so an entry cannot change once it is built.
	 */
	ArchivedIssue(String issueId, String issueName, String publicationName, float aspectRatio) {
		this.issueId = issueId;
		this.issueName = issueName;
		this.publicationName = publicationName;
		this.aspectRatio = aspectRatio;
	}
}
