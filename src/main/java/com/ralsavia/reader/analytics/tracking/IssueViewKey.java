package com.ralsavia.reader.analytics.tracking;

import com.ralsavia.reader.model.cache.Issue;

/**
 * An issue page with its category and a timestamp; keys are equal when issue id,
 * publication id and page match.
 */
public class IssueViewKey {
	private final Issue issue ;
	private final int page ;
	private final String category ;
	private final long time ;
	
	public IssueViewKey(Issue issue, int page, String category, long time) {
		this.issue = issue ;
		this.page = page ;
		this.time = time ;
		this.category = category ;
	}
	
	public Issue getIssue() { return issue;}
	public int getPage() { return page;}
	public long getTime() { return time;}
	public String getCategory() { return category;}
	
	@Override
	public boolean equals(Object obj) {
		// Any type other than IssueViewKey triggers ClassCastException and yields false; null
		// casts fine and then throws NullPointerException.
		boolean ret = false ;
		try {
			IssueViewKey target = (IssueViewKey)obj;
			// Category and time take no part in equality.
			ret = issue.getIssueId().equals(target.getIssue().getIssueId()) &&
			issue.getPublicationId().equals(target.getIssue().getPublicationId()) &&
			page == target.getPage();
		}catch(ClassCastException e) {
			//ignore
		}
		return ret;
	}
}
